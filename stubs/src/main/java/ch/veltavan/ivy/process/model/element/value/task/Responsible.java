package ch.veltavan.ivy.process.model.element.value.task;

import java.util.List;

/** Stand-in for the platform's task responsible: roles and/or a script that picks the responsible. */
public record Responsible(List<String> roles, String script) {
}
