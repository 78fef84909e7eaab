package ch.veltavan.ivy.designer.ui.editor;

/** Stand-in for the designer's marker type of editors that show a browser. */
public interface BrowserBasedEditor
{
}
