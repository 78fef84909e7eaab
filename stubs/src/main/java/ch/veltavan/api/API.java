package ch.veltavan.api;

/**
 * Stand-in for the platform's public API argument checks.
 */
public final class API
{
  private API()
  {
  }

  /**
   * Throws an IllegalArgumentException naming the parameter when the value is null.
   */
  public static void checkNotNull(Object value, String parameterName)
  {
    if (value == null)
    {
      throw new IllegalArgumentException("Parameter '" + parameterName + "' must not be null");
    }
  }
}
