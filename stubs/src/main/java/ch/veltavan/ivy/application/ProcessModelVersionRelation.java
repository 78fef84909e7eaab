package ch.veltavan.ivy.application;

/** Stand-in for the platform's relations between process model versions. */
public enum ProcessModelVersionRelation {
  /** The versions this one requires, directly or indirectly. */
  REQUIRED
}
