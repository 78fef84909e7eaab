package ch.veltavan.ivy.bpm.engine.restricted.model;

import ch.veltavan.ivy.process.model.value.PID;

/**
 * Part of the BPM engine stand-in: the engine view of a process, its PID (the process GUID).
 */
public record EngineProcess(PID id)
{
  public PID getId()
  {
    return id;
  }
}
