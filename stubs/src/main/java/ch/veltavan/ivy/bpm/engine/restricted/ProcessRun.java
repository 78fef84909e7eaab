package ch.veltavan.ivy.bpm.engine.restricted;

import ch.veltavan.ivy.bpm.engine.restricted.event.ElementExecutionEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.FailedElementExecutionEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.PreElementExecutionEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.RequestResumedEvent;
import ch.veltavan.ivy.bpm.engine.restricted.event.RequestSuspendedEvent;
import ch.veltavan.ivy.bpm.engine.restricted.model.EngineProcess;
import ch.veltavan.ivy.bpm.engine.restricted.model.ProcessElement;
import ch.veltavan.ivy.process.model.BaseProcess;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.connector.SequenceFlow;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.element.event.EmbeddedEvent;
import ch.veltavan.ivy.process.model.element.event.boundary.ErrorBoundaryEvent;
import ch.veltavan.ivy.process.model.element.gateway.Alternative;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the BPM engine stand-in: one request's walk through a process. Rules:
 * <ul>
 * <li>Each element reached: PreElementExecutionEvent (with the sequence flow taken), a stop at a
 * breakpoint (RequestSuspendedEvent, wait for resume, RequestResumedEvent), then either
 * FailedElementExecutionEvent or ElementExecutionEvent. A failed element goes on from its attached
 * error boundary events; without one the failure fails the enclosing embedded subprocess element
 * (and so on up), and the request ends when no level catches it.</li>
 * <li>From an element every outgoing sequence flow is taken, from an alternative gateway only the
 * first one not taken yet; each flow is taken at most once per request, so loops end.</li>
 * <li>An embedded subprocess runs inside its element on a new stack frame, from the embedded
 * start bound to the flow taken (else from its inner elements that have outgoing but no incoming
 * flows); on return the element gets a second pre-event without flow.</li>
 * </ul>
 */
final class ProcessRun
{
  private final BpmEngineModel model;
  private final RequestThread request;
  private final Process process;
  private final EngineProcess engineProcess;
  private final Set<PID> taken = new HashSet<>();
  private final long stepDelay = Long.getLong("ivy.engine.stepDelay", 0);

  ProcessRun(BpmEngineModel model, RequestThread request, Process process)
  {
    this.model = model;
    this.request = request;
    this.process = process;
    this.engineProcess = new EngineProcess(process.getPid());
  }

  /** Runs from the start node, which sits on the process's top level. */
  void run(NodeElement start)
  {
    try
    {
      walk(process, List.of(new Token(start, null)));
    }
    catch (RequestThread.Stopped | ElementFailed ex)
    {
      // stopped by the model, or failed without an error boundary event on any level
    }
  }

  private record Token(NodeElement node, PID flow)
  {
  }

  private void walk(BaseProcess level, List<Token> starts)
  {
    var frame = request.pushFrame();
    try
    {
      Deque<Token> queue = new ArrayDeque<>(starts);
      while (!queue.isEmpty())
      {
        Token token = queue.poll();
        if (!step(level, frame, token))
        {
          level.getNodes().stream()
                  .filter(n -> n instanceof ErrorBoundaryEvent b && b.getActivityElement() == token.node())
                  .forEach(n -> queue.add(new Token(n, null)));
          continue;
        }
        List<Connector> out = flows(token.node().getOutgoing());
        if (token.node() instanceof Alternative)
        {
          out = out.stream().filter(c -> !taken.contains(c.getPid())).limit(1).toList();
        }
        for (Connector flow : out)
        {
          if (flow.getTarget() != null && taken.add(flow.getPid()))
          {
            queue.add(new Token(flow.getTarget(), flow.getPid()));
          }
        }
      }
    }
    finally
    {
      request.popFrame();
    }
  }

  /** Executes one element; false when it failed and the request goes on from its error boundaries. */
  private boolean step(BaseProcess level, ProcessStackFrame frame, Token token)
  {
    request.checkNotStopped();
    delay();
    NodeElement node = token.node();
    var element = toEngineElement(node);
    frame.setExecutingProcessElement(element);
    model.publish(new PreElementExecutionEvent(model, element, token.flow()));
    if (model.hasBreakpoint(node.getPid()))
    {
      model.publish(new RequestSuspendedEvent(model, request));
      request.suspend();
      model.publish(new RequestResumedEvent(model, request));
    }
    if (model.mustFail(node))
    {
      return fail(level, element, node);
    }
    if (node instanceof EmbeddedProcessElement embedded)
    {
      var inner = embedded.getEmbeddedProcess();
      try
      {
        walk(inner, innerStarts(inner, token.flow()));
      }
      catch (ElementFailed ex)
      {
        frame.setExecutingProcessElement(element);
        return fail(level, element, node);
      }
      frame.setExecutingProcessElement(element);
      model.publish(new PreElementExecutionEvent(model, element, null));
    }
    model.publish(new ElementExecutionEvent(model, element));
    return true;
  }

  /** Publishes the failure; false when error boundary events of the element take over. */
  private boolean fail(BaseProcess level, ProcessElement element, NodeElement node)
  {
    model.publish(new FailedElementExecutionEvent(model, element));
    if (level.getNodes().stream().noneMatch(n -> n instanceof ErrorBoundaryEvent b && b.getActivityElement() == node))
    {
      throw new ElementFailed();
    }
    return false;
  }

  /** A failure no error boundary event catches on its level; it fails the enclosing element. */
  private static final class ElementFailed extends RuntimeException
  {
    private static final long serialVersionUID = 1L;

    ElementFailed()
    {
      super(null, null, false, false);
    }
  }

  private static List<Token> innerStarts(BaseProcess inner, PID outerFlow)
  {
    List<Token> bound = inner.getNodes().stream()
            .filter(n -> n instanceof EmbeddedEvent e && e.getConnectedOuterProcessElement() != null
                    && e.getConnectedOuterProcessElement().getPid().equals(outerFlow))
            .filter(n -> !flows(n.getOutgoing()).isEmpty())
            .map(n -> new Token(n, null))
            .toList();
    if (!bound.isEmpty())
    {
      return bound;
    }
    return inner.getNodes().stream()
            .filter(n -> flows(n.getIncoming()).isEmpty() && !flows(n.getOutgoing()).isEmpty())
            .map(n -> new Token(n, null))
            .toList();
  }

  private ProcessElement toEngineElement(NodeElement node)
  {
    List<String> inputs = flows(node.getIncoming()).stream().map(c -> c.getPid().getRawPid()).toList();
    return new ProcessElement(node.getPid(), engineProcess, inputs);
  }

  /** Only sequence flows carry a request; associations to annotations do not. */
  private static List<Connector> flows(List<Connector> connectors)
  {
    return connectors.stream().filter(SequenceFlow.class::isInstance).toList();
  }

  private void delay()
  {
    if (stepDelay > 0)
    {
      try
      {
        Thread.sleep(stepDelay);
      }
      catch (InterruptedException ex)
      {
        Thread.currentThread().interrupt();
        throw new RequestThread.Stopped();
      }
    }
  }
}
