package ch.veltavan.ivy.resource.validation.restricted;

/**
 * Stand-in for one validation problem: severity ({@link #WARNING}, {@link #ERROR}),
 * text and location (the raw PID of the element concerned, empty for the whole process).
 */
public record IvyValidationMessage(int severity, String message, String location)
{
  public static final int WARNING = 1;
  public static final int ERROR = 2;

  public int getSeverity()
  {
    return severity;
  }

  public String getMessage()
  {
    return message;
  }

  public String getLocation()
  {
    return location;
  }
}
