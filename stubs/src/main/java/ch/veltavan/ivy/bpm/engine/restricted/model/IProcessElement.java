package ch.veltavan.ivy.bpm.engine.restricted.model;

import ch.veltavan.ivy.process.model.value.PID;

import java.util.List;

/**
 * Stand-in for the engine's view of a process element a request executes.
 */
public interface IProcessElement
{
  PID getId();

  /** The process (root process of the element) the element belongs to. */
  EngineProcess getProcess();

  /** Raw PIDs of the sequence flows (connectors) entering the element; empty for a start. */
  List<String> getFlowInputNames();
}
