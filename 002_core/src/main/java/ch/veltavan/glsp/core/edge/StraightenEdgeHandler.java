/*
 * Turns a StraightenEdgeOperation into a StraightenEdgeCommand for the edge whose id the operation
 * carries, passing the text "Straighten edge" to the base class.
 */
package ch.veltavan.glsp.core.edge;

import ch.veltavan.glsp.core.handler.AbstractIvyCommandHandler;
import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.edit.command.pos.edge.StraightenEdgeCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.edge.DiagramEdge;
import ch.veltavan.ivy.process.model.value.PID;

public class StraightenEdgeHandler extends AbstractIvyCommandHandler<StraightenEdgeOperation>
{
  protected StraightenEdgeHandler()
  {
    super(StraightenEdgeOperation.class, "Straighten edge");
  }

  @Override
  protected Command<?> getCommand(StraightenEdgeOperation action, Diagram diagram)
  {
    // The id string is parsed with PID.of and looked up as an edge in the given diagram.
    DiagramEdge edge = diagram.getEdge(PID.of(action.getElementId()));
    return new StraightenEdgeCommand(edge);
  }
}
