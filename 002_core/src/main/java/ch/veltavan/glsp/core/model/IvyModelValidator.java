/*
 * Validates the whole process behind the current GLSP model state with the Ivy process validator
 * and turns its messages into GLSP markers. Besides one marker per message, it adds markers on
 * each enclosing embedded process, so a problem nested deep inside stays visible at the outer
 * levels.
 */
package ch.veltavan.glsp.core.model;

import ch.veltavan.ivy.datawrapper.internal.validation.ProcessValidator;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.resource.datamodel.IEditResourceDataModel;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationEvent;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationMessage;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationResult;

import com.google.inject.Inject;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IResource;
import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.server.features.validation.Marker;
import org.eclipse.glsp.server.features.validation.ModelValidator;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.wst.validation.ValidationEvent;

public class IvyModelValidator implements ModelValidator {

  /**
   * Injected state from which validate looks up the process edit model.
   */
  @Inject
  GModelState modelState;

  /**
   * The given elements and reason are ignored; every call validates the whole process.
   */
  @Override
  public List<Marker> validate(List<GModelElement> elementsToValidate, String reason) {
    return validate();
  }

  public List<Marker> validate() {
    IEditResourceDataModel<IProcess> editModel = IvyProcessStorage.getProcessEditModel(modelState);
    IResource resource = editModel.getStorage().getResource();
    var wstEvent = new ValidationEvent(resource, 0, null);
    var event = IvyValidationEvent.create(wstEvent);

    var tmpResult = IvyValidationResult.create(null, "ch.veltavan.ivy.process.validationproblemmarker");
    try {
      var ivyValidator = new ProcessValidator();
      // Checked exceptions are rethrown unchecked, so a failing validation aborts the call instead
      // of returning partial markers.
      ivyValidator.validate(event, tmpResult, null);
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }

    List<Marker> markers = tmpResult.getValidationMessages().stream()
            .map(IvyModelValidator::toMarker)
            .collect(Collectors.toList());
    // Markers for enclosing embedded processes are derived from the direct markers and appended
    // after them.
    markers.addAll(embeddedProcMarkers(markers));

    return markers;
  }

  private static Marker toMarker(IvyValidationMessage msg) {
    var kind = toMarkerKind(msg.getSeverity());
    return new Marker(msg.getMessage(), msg.getMessage(), msg.getLocation(), kind);
  }

  /** add markers that denote problems in embedded processes */
  private static List<Marker> embeddedProcMarkers(List<Marker> markers) {
    var embeddedMarkers = markers.stream()
            .filter(m -> StringUtils.isNotEmpty(m.getElementId()))
            .map(m -> {
              PID pid = PID.of(m.getElementId());
              String id = pid.getParent().getRawPid();
              // A parent PID that differs from the process GUID means the element is nested in an
              // embedded process.
              if (!pid.getProcessGuid().equals(id)) {
                var msg = "Embedded process contains: " + m.getType();
                return new Marker(msg, msg, id, m.getType());
              }
              return null;
            })
            .filter(Objects::nonNull)
            .distinct()
            .collect(Collectors.toList());
    if (!embeddedMarkers.isEmpty()) {
      embeddedMarkers.addAll(embeddedProcMarkers(embeddedMarkers));
    }
    return embeddedMarkers;
  }

  /**
   * Severity 1 maps to "warning", 2 to "error", and any other value to "info".
   */
  private static String toMarkerKind(int severity) {
    String kind;
    switch (severity) {
      case 1:
        kind = "warning";
        break;
      case 2:
        kind = "error";
        break;
      default:
        kind = "info";
        break;
    }
    return kind;
  }

}
