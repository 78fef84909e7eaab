package ch.veltavan.ivy.process.edit.command.crud;

import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.element.activity.value.CallTarget;
import ch.veltavan.ivy.process.model.element.event.start.CallSubStart;

/** Stand-in for the platform's helper of the insert commands for connectors (market extensions). */
public final class InsertConnectorUtil {

  private InsertConnectorUtil() {}

  /**
   * The call target of a callable process: its GUID and the signature of its first callable start
   * (in element order); the start name is empty when the process has none.
   */
  public static CallTarget anySignatureOf(Process process) {
    String start = process.search().type(CallSubStart.class).find().stream()
            .findFirst()
            .map(s -> s.getSignature().toReference())
            .orElse("");
    return new CallTarget(process.getGuid(), start);
  }
}
