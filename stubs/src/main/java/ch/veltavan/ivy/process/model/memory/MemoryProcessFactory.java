package ch.veltavan.ivy.process.model.memory;

import ch.veltavan.ivy.process.model.Process;

/** Stand-in for the platform's factory of processes that live in memory only (no file, no project). */
public final class MemoryProcessFactory {

  private MemoryProcessFactory() {}

  public static Process createInMemory(MemoryProcessEnvironment environment) {
    var process = new Process(null);
    process.setName(environment.name());
    return process;
  }

  /** The settings of an in-memory process. */
  public record MemoryProcessEnvironment(String name) {

    public static Builder create() {
      return new Builder();
    }

    /** Builds an environment. */
    public static final class Builder {
      private String name = "InMemory";

      public Builder name(String processName) {
        this.name = processName;
        return this;
      }

      public MemoryProcessEnvironment toEnvironment() {
        return new MemoryProcessEnvironment(name);
      }
    }
  }
}
