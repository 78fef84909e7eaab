/*
 * Deletes the lanes, node shapes and connectors named in a GLSP delete request. The returned
 * Runnable sorts each id. Lanes are collected for a DeleteLaneCommand, node elements add their
 * shapes to a DeleteShapeCommand, and connectors are removed immediately while both of their ends
 * are notified. Lanes are deleted before shapes. After the shape deletion, every neighbor the
 * command reports is told that a neighbor was deleted.
 */
package ch.veltavan.glsp.core.handler.operation;

import ch.veltavan.glsp.core.handler.AbstractIvyOperationHandler;
import ch.veltavan.glsp.core.model.GLaneHelper;
import ch.veltavan.ivy.process.edit.command.crud.DeleteLaneCommand;
import ch.veltavan.ivy.process.edit.command.crud.DeleteShapeCommand;
import ch.veltavan.ivy.process.model.HierarchicElement;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramLane;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.glsp.server.operations.DeleteOperation;

/**
 * Handler for deleting elements<br>
 * In addition to the actual delete command, the neighbors of the deleted elements are notified
 */
public class IvyDeleteHandler extends AbstractIvyOperationHandler<DeleteOperation>
{
  private static Logger log = Logger.getLogger(IvyDeleteHandler.class);

  public IvyDeleteHandler()
  {
    super(DeleteOperation.class, "Delete");
  }

  @Override
  public Runnable createRunnable(DeleteOperation operation, Diagram diagram)
  {
    List<String> elementIds = operation.getElementIds();
    // A null or empty id list logs a warning and returns null instead of a Runnable.
    if (elementIds == null || elementIds.isEmpty())
    {
      log.warn("Elements to delete are not specified");
      return null;
    }
    return () ->
    {
      var lanes = new ArrayList<DiagramLane>();
      var shapes = new ArrayList<DiagramShape>();
      for (String id : elementIds)
      {
        // Ids that match neither a lane, a node element nor a connector are skipped without a
        // message.
        if (GLaneHelper.isLaneId(id, diagram))
        {
          GLaneHelper.getLaneById(diagram, id).ifPresent(lanes::add);
        }
        else
        {
          HierarchicElement element = diagram.getProcess().search()
                  .pid(PID.of(id))
                  .type(HierarchicElement.class)
                  .findOneDeep();
          if (element instanceof NodeElement)
          {
            shapes.add(((NodeElement) element).getShape());
          }
          else if (element instanceof Connector)
          {
            // Connectors are removed during the loop, so this happens before any lane or shape
            // deletion.
            updateConnector(diagram, (Connector) element);
          }
        }
      }
      // Both commands run on every call, even with empty lists, and lanes always go first.
      new DeleteLaneCommand(lanes).execute();
      var deleteCommand = new DeleteShapeCommand(shapes);
      deleteCommand.execute();
      // getAffectedNeighbors is read after execute, so it reflects the shapes just removed.
      deleteCommand.getAffectedNeighbors().forEach(neighbor -> neighbor.update().neighborDeleted());
    };
  }

  private void updateConnector(Diagram diagram, Connector connector)
  {
    // Both ends are captured before the connector is removed from the process connections.
    DiagramShape source = connector.getEdge().getSource();
    DiagramArtefact target = connector.getEdge().getTarget();
    diagram.getProcess().connections().remove(connector);
    // The source is always notified. The target is notified only when it is a DiagramShape,
    // because an edge target can be another kind of artefact.
    source.update().neighborDeleted();
    if (target instanceof DiagramShape)
    {
      ((DiagramShape) target).update().neighborDeleted();
    }
  }
}
