/*
 * Applies a label text edit from the client either to a lane name or to an element's label. Only
 * label ids of the form "label-<id>" are handled. When the Runnable runs, the prefix is stripped
 * and the rest is checked against the lanes through GLaneHelper. Otherwise the element with that
 * pid is searched through the process tree, and the label text of its diagram artefact is
 * replaced.
 */
package ch.veltavan.glsp.core.handler.operation;

import ch.veltavan.glsp.core.handler.AbstractIvyOperationHandler;
import ch.veltavan.glsp.core.model.GLaneHelper;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.value.Label;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.eclipse.glsp.server.features.directediting.ApplyLabelEditOperation;

/**
 * Handler for updating the name of a node
 */
public class IvyApplyLabelEditHandler extends AbstractIvyOperationHandler<ApplyLabelEditOperation>
{

  public IvyApplyLabelEditHandler()
  {
    super(ApplyLabelEditOperation.class, "Change label");
  }

  @Override
  protected Runnable createRunnable(ApplyLabelEditOperation operation, Diagram diagram)
  {
    var labelId = operation.getLabelId();
    // The prefix check is case-sensitive. Any other id makes createRunnable return null instead of
    // a Runnable, so no edit is built.
    if (Strings.CS.startsWith(labelId, "label-"))
    {
      return () ->
      {
        // For example, "label-1A2B" leaves the id "1A2B".
        var id = StringUtils.substringAfter(labelId, "label-");
        if (GLaneHelper.isLaneId(id, diagram))
        {
          updateLaneName(id, operation.getText(), diagram);
        }
        else
        {
          // When no element, artefact or label is found, the Optional is empty and nothing
          // changes.
          findLabel(id, diagram).ifPresent(label -> label.setText(operation.getText()));
        }
      };
    }
    else
    {
      return null;
    }
  }

  private void updateLaneName(String laneId, String newName, Diagram diagram)
  {
    GLaneHelper.getLaneById(diagram, laneId).ifPresent(lane -> {
      lane.rename(newName);
    });
  }

  /**
   * Finds the label of the element with the given id
   */
  private Optional<Label> findLabel(String nodePid, Diagram diagram)
  {
    var element = diagram.getProcess().search()
            .pid(PID.of(nodePid))
            .findOneDeep();

    // Each map step yields empty when the step before it returns null, so a missing element,
    // artefact or label all end in an empty Optional.
    return Optional.ofNullable(element)
            .map(diagram::getArtefact)
            .map(DiagramArtefact::getLabel);
  }
}
