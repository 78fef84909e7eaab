package ch.veltavan.glsp.eclipse.editor.clipboard;

import ch.veltavan.glsp.core.clipboard.IvyPasteHandler;
import ch.veltavan.ivy.process.model.diagram.Diagram;

import com.google.inject.Inject;

import java.util.Map;

import org.eclipse.glsp.ide.editor.clipboard.ClipboardService;
import org.eclipse.glsp.server.operations.PasteOperation;

@SuppressWarnings("restriction")
public class IvyIdePasteHandler extends IvyPasteHandler {
  @Inject
  protected ClipboardService clipboard;

  @Override
  protected Runnable createRunnable(PasteOperation operation, Diagram diagram) {
    // Copies the IDE clipboard's plain text into the operation before the shared paste logic runs;
    // an empty clipboard puts an empty text under "text/plain".
    operation.setClipboardData(Map.of("text/plain", clipboard
            .getClipboardContents("text/plain")
            .orElse("")));
    return super.createRunnable(operation, diagram);
  }
}
