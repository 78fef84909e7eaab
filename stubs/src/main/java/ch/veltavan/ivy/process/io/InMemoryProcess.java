package ch.veltavan.ivy.process.io;

import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.memory.MemoryProcessFactory;
import ch.veltavan.ivy.process.model.memory.MemoryProcessFactory.MemoryProcessEnvironment;

/** Stand-in for the platform's creator of empty in-memory processes (e.g. for the clipboard). */
public class InMemoryProcess {

  /** A new empty process with a fresh GUID. */
  public Process create() {
    return MemoryProcessFactory.createInMemory(MemoryProcessEnvironment.create().toEnvironment());
  }
}
