package ch.veltavan.log;

import org.apache.logging.log4j.LogManager;

/**
 * Stand-in for the platform's logger: a thin wrapper over a log4j 2 logger.
 */
public final class Logger
{
  private final org.apache.logging.log4j.Logger delegate;

  private Logger(org.apache.logging.log4j.Logger delegate)
  {
    this.delegate = delegate;
  }

  public static Logger getLogger(Class<?> type)
  {
    return new Logger(LogManager.getLogger(type));
  }

  public void error(String message, Throwable error)
  {
    delegate.error(message, error);
  }

  public void warn(String message, Throwable error)
  {
    delegate.warn(message, error);
  }
}
