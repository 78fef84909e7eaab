package ch.veltavan.ivy.designer.ide.process.ui.editor;

/** Stand-in for the designer's marker type of process editors. */
public interface IProcessEditor
{
}
