package org.eclipse.glsp.ide.editor.clipboard.ui;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.glsp.ide.editor.clipboard.ClipboardService;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/** Stand-in: the system clipboard of the display; {@code text/plain} is its text, other formats are not kept. */
public class DisplayClipboardService implements ClipboardService
{
  private static final String TEXT = "text/plain";

  @Override
  public Optional<String> getClipboardContents(String format)
  {
    if (!TEXT.equals(format))
    {
      return Optional.empty();
    }
    var text = new AtomicReference<String>();
    Display.getDefault().syncExec(() -> {
      var clipboard = new Clipboard(Display.getDefault());
      text.set((String) clipboard.getContents(TextTransfer.getInstance()));
      clipboard.dispose();
    });
    return Optional.ofNullable(text.get());
  }

  @Override
  public void setClipboardContents(Map<String, String> contents)
  {
    var text = contents.get(TEXT);
    if (text == null || text.isEmpty())
    {
      return;
    }
    Display.getDefault().syncExec(() -> {
      var clipboard = new Clipboard(Display.getDefault());
      clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
      clipboard.dispose();
    });
  }
}
