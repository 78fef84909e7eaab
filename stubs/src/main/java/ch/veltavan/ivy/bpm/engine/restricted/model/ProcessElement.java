package ch.veltavan.ivy.bpm.engine.restricted.model;

import ch.veltavan.ivy.process.model.value.PID;

import java.util.List;

/**
 * Part of the BPM engine stand-in: the engine's process element, a snapshot of a model element taken when a request reaches it.
 */
public record ProcessElement(PID id, EngineProcess process, List<String> flowInputNames)
        implements IProcessElement
{
  @Override
  public PID getId()
  {
    return id;
  }

  @Override
  public EngineProcess getProcess()
  {
    return process;
  }

  @Override
  public List<String> getFlowInputNames()
  {
    return flowInputNames;
  }
}
