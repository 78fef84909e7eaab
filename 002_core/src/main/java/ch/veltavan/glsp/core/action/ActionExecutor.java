/*
 * An Executor that can tell whether a given thread is its own.
 */
package ch.veltavan.glsp.core.action;

import java.util.concurrent.Executor;

public interface ActionExecutor extends Executor
{
  public boolean isExecutorThread(Thread currentThread);
}
