package ch.veltavan.glsp.eclipse.editor.clipboard;

import org.eclipse.glsp.ide.editor.clipboard.ui.DisplayClipboardService;

/** The process editor's clipboard: the display's system clipboard. */
public class IvyDisplayClipboardService extends DisplayClipboardService
{
}
