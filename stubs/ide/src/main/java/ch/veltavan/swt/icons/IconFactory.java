package ch.veltavan.swt.icons;

/** Stand-in for the designer's icon factory (outline icons). */
public final class IconFactory
{
  public static IconFactory get()
  {
    throw new UnsupportedOperationException("job 22: outline icons");
  }

  public Object getIvyUserDialogGroup16()
  {
    throw new UnsupportedOperationException("job 22: outline icons");
  }

  public Object getIvyProcessGroup16()
  {
    throw new UnsupportedOperationException("job 22: outline icons");
  }
}
