package ch.veltavan.ivy.process.model.element.value.task;

/** Stand-in for the platform's task configuration (name and responsible). */
public record TaskConfig(String name, Responsible responsible) {
}
