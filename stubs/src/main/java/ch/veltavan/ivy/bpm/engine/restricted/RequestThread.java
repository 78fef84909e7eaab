package ch.veltavan.ivy.bpm.engine.restricted;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a running request: its process stack (one frame per process level entered) and its
 * state. The engine runs each request on its own daemon thread; a breakpoint blocks that thread
 * until {@link #resume()} or the model stops.
 */
public final class RequestThread
{
  private final Deque<ProcessStackFrame> stack = new ArrayDeque<>();
  private final CountDownLatch ended = new CountDownLatch(1);
  private boolean suspended;
  private boolean stopped;
  private Thread thread;

  RequestThread()
  {
  }

  public synchronized ProcessStackFrame getTopProcessStackFrame()
  {
    return stack.peek();
  }

  /** True once the request has run to its ends, failed or was stopped. */
  public boolean isEnded()
  {
    return ended.getCount() == 0;
  }

  /** Lets a request suspended at a breakpoint go on; no effect otherwise. */
  public synchronized void resume()
  {
    suspended = false;
    notifyAll();
  }

  /** Waits until the request is suspended or ended; true when it is suspended. */
  public boolean awaitSuspended(Duration timeout) throws InterruptedException
  {
    long deadline = System.nanoTime() + timeout.toNanos();
    synchronized (this)
    {
      while (!suspended && !isEnded())
      {
        long left = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
        if (left <= 0)
        {
          break;
        }
        wait(Math.min(left, 20));
      }
      return suspended;
    }
  }

  /** Waits until the request has ended; true when it did within the timeout. */
  public boolean awaitEnd(Duration timeout) throws InterruptedException
  {
    return ended.await(timeout.toMillis(), TimeUnit.MILLISECONDS);
  }

  void start(Runnable body)
  {
    thread = new Thread(() -> {
      try
      {
        body.run();
      }
      finally
      {
        synchronized (this)
        {
          suspended = false;
          notifyAll();
        }
        ended.countDown();
      }
    }, "bpm-request");
    thread.setDaemon(true);
    thread.start();
  }

  synchronized ProcessStackFrame pushFrame()
  {
    var frame = new ProcessStackFrame();
    stack.push(frame);
    return frame;
  }

  synchronized void popFrame()
  {
    stack.pop();
  }

  /** Blocks the request thread until resumed; throws Stopped when the model stops meanwhile. */
  synchronized void suspend()
  {
    suspended = true;
    notifyAll();
    while (suspended && !stopped)
    {
      try
      {
        wait();
      }
      catch (InterruptedException ex)
      {
        Thread.currentThread().interrupt();
        stopped = true;
      }
    }
    suspended = false;
    checkNotStopped();
  }

  synchronized void checkNotStopped()
  {
    if (stopped)
    {
      throw new Stopped();
    }
  }

  /** Ends the request at its next step and waits briefly for it (unless called from the request itself). */
  void stop()
  {
    synchronized (this)
    {
      stopped = true;
      notifyAll();
    }
    if (thread != null && thread != Thread.currentThread())
    {
      try
      {
        ended.await(5, TimeUnit.SECONDS);
      }
      catch (InterruptedException ex)
      {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Unwinds a request that was stopped. */
  static final class Stopped extends RuntimeException
  {
    private static final long serialVersionUID = 1L;

    Stopped()
    {
      super(null, null, false, false);
    }
  }
}
