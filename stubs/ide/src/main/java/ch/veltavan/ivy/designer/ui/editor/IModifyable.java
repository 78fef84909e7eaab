package ch.veltavan.ivy.designer.ui.editor;

/** Stand-in for the designer's view of whether an edited thing may be changed. */
public interface IModifyable
{
  boolean canModify();

  boolean isImmutable();
}
