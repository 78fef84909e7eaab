/*
 * Answers a copy request by serializing the selected shapes of the current diagram into clipboard
 * data.
 */
package ch.veltavan.glsp.core.clipboard;

import ch.veltavan.glsp.core.model.GLaneHelper;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.value.PID;

import com.google.inject.Inject;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.features.clipboard.RequestClipboardDataAction;
import org.eclipse.glsp.server.model.GModelState;

public class IvyRequestClipboardDataActionHandler extends AbstractActionHandler<RequestClipboardDataAction>
{
  protected @Inject GModelState modelState;

  @Override
  public List<Action> executeAction(RequestClipboardDataAction action)
  {
    var diagram = IvyProcessStorage.getDiagram(modelState);
    // Lane ids are dropped before lookup, and ids that resolve to no shape are skipped, so an
    // empty or lane-only selection still yields clipboard data holding no shapes.
    List<DiagramShape> shapes = action.getEditorContext().getSelectedElementIds().stream()
            .filter(id -> !GLaneHelper.isLaneId(id, diagram))
            .map(PID::of)
            .map(diagram::getShape)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    // The result is a single set-clipboard action sent back to the client.
    return List.of(ProcessClipboardData.clipboardData(diagram, shapes));
  }
}
