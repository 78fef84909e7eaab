/*
 * Converts between diagram shapes and clipboard text: shapes are copied into a fresh in-memory
 * process that is written as JSON under a plain-text key, and pasted text is read back into a
 * process.
 */
package ch.veltavan.glsp.core.clipboard;

import ch.veltavan.ivy.process.io.InMemoryProcess;
import ch.veltavan.ivy.process.io.JsonProc;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;

import java.util.Collection;
import java.util.Map;

import org.eclipse.glsp.server.features.clipboard.SetClipboardDataAction;
import org.eclipse.glsp.server.operations.PasteOperation;

public class ProcessClipboardData
{
  public static final String PROCESS_DATA_FORMAT = "text/plain";

  public static SetClipboardDataAction clipboardData(Diagram sourceDiagram, Collection<DiagramShape> shapes)
  {
    Process process = new InMemoryProcess().create();
    process.setName("Clipboard");
    sourceDiagram.operate().root().copyPreservative(shapes, process.getDiagram());
    String data = JsonProc.write(process);
    return new SetClipboardDataAction(Map.of(PROCESS_DATA_FORMAT, data));
  }

  public static Process clipboardProcess(PasteOperation operation)
  {
    String data = operation.getClipboardData().get(PROCESS_DATA_FORMAT);
    try
    {
      return JsonProc.read("clipboard", data);
    }
    catch (Exception ex)
    {
      // Any failure while reading, whatever its cause, is turned into IllegalArgumentException,
      // whose message the paste handler shows to the user; the original exception is not kept.
      throw new IllegalArgumentException("Paste clipboard data does not match the process data format.");
    }
  }

}
