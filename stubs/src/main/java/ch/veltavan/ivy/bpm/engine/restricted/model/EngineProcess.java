package ch.veltavan.ivy.bpm.engine.restricted.model;

import ch.veltavan.ivy.process.model.value.PID;

/**
 * Engine view of a process: its PID (the process GUID) and name.
 */
public record EngineProcess(PID id, String name)
{
  public PID getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }
}
