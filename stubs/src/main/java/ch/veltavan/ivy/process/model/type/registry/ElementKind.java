package ch.veltavan.ivy.process.model.type.registry;

/** Stand-in for the platform's element kinds. */
public enum ElementKind {
  EVENT_START,
  EVENT_END,
  EVENT_INTERMEDIATE,
  EVENT_BOUNDARY,
  GATEWAY,
  ACTIVITY,
  ANNOTATION,
  CONNECTOR
}
