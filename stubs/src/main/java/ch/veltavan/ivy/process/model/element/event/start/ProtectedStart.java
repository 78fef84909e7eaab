package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.process.model.element.value.RequiredPermissions;

/** Stand-in for the platform's start that requires permissions. */
public interface ProtectedStart {

  RequiredPermissions getRequiredPermissions();
}
