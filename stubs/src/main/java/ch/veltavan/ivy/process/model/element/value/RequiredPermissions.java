package ch.veltavan.ivy.process.model.element.value;

import java.util.List;

/** Stand-in for the platform's start permissions: anonymous access or the roles required. */
public record RequiredPermissions(boolean anonymous, List<String> roles) {
}
