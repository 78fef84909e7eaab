/*
 * Rebuilds the children of a GLSP model root from a process diagram on every call. It adds, in
 * order, top-level lanes with the swimlanes of each pool, then one node per node element carrying
 * its attached boundary events, then one edge per connector. The one-argument synch takes the root
 * and the current diagram from IvyProcessStorage, so that state must already be set.
 */
package ch.veltavan.glsp.core.model;

import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramLane;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramPool;
import ch.veltavan.ivy.process.model.diagram.lane.EmbeddedDiagramLane;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.element.event.boundary.BoundaryEvent;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.EList;
import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.server.model.GModelState;

public class IvyProcessToGlspModelSyncher {

  public static void synch(GModelState gModelState) {
    synch(gModelState.getRoot(), IvyProcessStorage.getDiagram(gModelState));
  }

  /**
   * Syncs the GModel and the {@link NodeElement process nodes} or {@link Connector connectors}
   * 
   * @param gModelRoot the GModel to sync
   * @param diagram process nodes and connectors as base for the sync
   */
  public static void synch(GModelRoot gModelRoot, Diagram diagram) {
    EList<GModelElement> gModelChildren = gModelRoot.getChildren();

    // Delete current gmodel state
    gModelChildren.clear();
    // Create lanes
    createLanes(diagram, gModelChildren);
    // Create process nodes
    List<NodeElement> allNodeElements = diagram.getProcess().search().type(NodeElement.class)
            .find();
    // Boundary events attached to an activity are not added as top-level nodes. They are grouped
    // by the activity's PID and passed to createGNode for that activity, and an activity without
    // attached boundaries gets null from the map.
    Map<Boolean, List<NodeElement>> partitions = allNodeElements.stream()
            .collect(Collectors.partitioningBy(IvyProcessToGlspModelSyncher::isNotAttachedBoundary));
    List<NodeElement> elements = partitions.get(true);
    Map<PID, List<NodeElement>> attachedBoundariesPerPid = partitions.get(false).stream()
            .collect(Collectors.groupingBy(e -> ((BoundaryEvent) e).getActivity()));

    elements.forEach(element -> gModelChildren.add(GModelHelper
            .createGNode(element, attachedBoundariesPerPid.get(element.getPid()))));
    List<Connector> connectors = diagram.getProcess().search().type(Connector.class).find();
    connectors.forEach(edge -> gModelChildren.add(GModelHelper.createGEdge(edge)));
  }

  /**
   * This returns true for every element that is not a boundary event and for boundary events
   * without an activity.
   */
  private static boolean isNotAttachedBoundary(NodeElement element) {
    if (element instanceof BoundaryEvent boundaryEvent) {
      if (boundaryEvent.getActivity() == null) {
        return true;
      }
      return false;
    }
    return true;
  }

  private static void createLanes(Diagram diagram, EList<GModelElement> gModelChildren) {
    // The width is the rightmost shape edge plus 64 px, with a minimum of 512. Shapes reaching
    // x=700 give 764, and an empty diagram gives 512.
    int width = Math.max(getDiagramWidth(diagram) + 64, 512);
    int lanePosY = 0;
    for (DiagramLane lane : diagram.lanes().all()) {
      // Embedded lanes are skipped at this level.
      if (lane instanceof EmbeddedDiagramLane) {
        continue;
      }
      // lanePosY accumulates each lane's leading gap plus its size, so lanes stack without
      // overlap.
      lanePosY += lane.getSpaceBefore();

      GModelElement gRootLane = GModelHelper.createGLane(lane, 0, lanePosY, width);
      // A pool gets its swimlanes before it is added to the children.
      if (lane instanceof DiagramPool) {
        createEmbeddedLanes((DiagramPool) lane, gRootLane, width);
      }
      gModelChildren.add(gRootLane);
      lanePosY += lane.getSizeInPx();
    }
  }

  private static void createEmbeddedLanes(DiagramPool pool, GModelElement gParent, int witdh) {
    int swimlanePosY = 0;
    // The label space is 24 px plus 14 px for each extra line of the pool name, so a two-line name
    // gives 38. Swimlanes start at that x offset with their width reduced by the same amount, so
    // they share the pool's right edge, and their y restarts at 0 inside the pool.
    int poolLabelSpace = 24;
    poolLabelSpace += (pool.getName().split("\n").length - 1) * 14;
    gParent.getArgs().put("poolLabelSpace", poolLabelSpace);
    for (DiagramLane swimlane : pool.getChildLanes()) {
      swimlanePosY += swimlane.getSpaceBefore();

      gParent.getChildren().add(
              GModelHelper.createGLane(swimlane, poolLabelSpace, swimlanePosY, witdh - poolLabelSpace));
      swimlanePosY += swimlane.getSizeInPx();
    }
  }

  private static int getDiagramWidth(Diagram diagram) {
    Bounds diagramBounds = getDiagramBounds(diagram);
    // Width plus left x is the right edge of all shapes together.
    return diagramBounds.getWidth() + diagramBounds.getLeftX();
  }

  private static Bounds getDiagramBounds(Diagram diagram) {
    // The bounds start at the origin with zero size, and each shape's bounds are combined into
    // them.
    Bounds diagramBounds = new Bounds(0, 0, 0, 0);
    for (DiagramShape shape : diagram.getShapes()) {
      diagramBounds = diagramBounds.combine(shape.getBounds());
    }
    return diagramBounds;
  }

}
