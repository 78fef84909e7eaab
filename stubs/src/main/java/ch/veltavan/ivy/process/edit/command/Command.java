package ch.veltavan.ivy.process.edit.command;

/** Stand-in for the platform's model command: one change of a process, done by {@link #execute()}. */
public interface Command<T> {

  /** Does the change and returns its result (e.g. the new shape), or null when there is none. */
  T execute();
}
