package ch.veltavan.ivy.process.edit.command.crud;

import ch.veltavan.ivy.process.model.BaseProcess;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramLane;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramPool;
import ch.veltavan.ivy.process.model.diagram.lane.EmbeddedDiagramLane;
import ch.veltavan.ivy.process.model.element.event.boundary.BoundaryEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in helper of the platform's structure commands (wrap, unwrap, change activity type): moves
 * nodes and lanes from one process level to another.
 */
public final class NodeTransfer {

  private NodeTransfer() {}

  /**
   * Moves the nodes (and the boundary events attached to them) into the target, in their order in
   * their process, with the connectors among them. Connectors to nodes left behind are removed.
   * Ids taken in the target get new ones; boundary events stay attached. Returns the moved
   * connectors.
   */
  public static List<Connector> moveInto(List<? extends NodeElement> nodes, BaseProcess target) {
    Set<NodeElement> all = new HashSet<>(nodes);
    nodes.forEach(n -> n.getShape().getAttachedBoundaries().forEach(b -> all.add(b.getElement())));
    var ordered = new ArrayList<NodeElement>();
    var connectors = new ArrayList<Connector>();
    var sources = new ArrayList<BaseProcess>();
    all.stream().map(NodeElement::getParent).distinct().forEach(sources::add);
    for (BaseProcess source : sources) {
      source.getNodes().stream().filter(all::contains).forEach(ordered::add);
      source.getConnectors().stream()
              .filter(c -> all.contains(c.getSource()) && all.contains(c.getTarget()))
              .forEach(connectors::add);
    }
    Map<BoundaryEvent, NodeElement> attached = new LinkedHashMap<>();
    for (NodeElement node : ordered) {
      if (node instanceof BoundaryEvent boundary && boundary.getActivityElement() != null) {
        attached.put(boundary, boundary.getActivityElement());
      }
    }
    ordered.forEach(target::add);
    connectors.forEach(target::add);
    attached.forEach(BoundaryEvent::attachTo);
    return connectors;
  }

  /** Moves all lanes and pools of one diagram into another (ids, names, places, sizes, colours kept). */
  public static void moveLanes(Diagram from, Diagram to) {
    for (DiagramLane lane : from.lanes().roots()) {
      DiagramLane copy = lane instanceof DiagramPool
              ? new DiagramPool(to, lane.getId(), lane.getAbsoluteStart(), lane.getSizeInPx())
              : new DiagramLane(to, lane.getId(), lane.getAbsoluteStart(), lane.getSizeInPx());
      copy.rename(lane.getName());
      copy.setColorName(lane.getColorName());
      to.lanes().addRoot(copy);
      if (lane instanceof DiagramPool pool) {
        for (EmbeddedDiagramLane child : pool.getChildLanes()) {
          var childCopy = new EmbeddedDiagramLane(to, (DiagramPool) copy, child.getId(), child.getAbsoluteStart(),
                  child.getSizeInPx());
          childCopy.rename(child.getName());
          childCopy.setColorName(child.getColorName());
          ((DiagramPool) copy).addChildLane(childCopy);
        }
      }
    }
    new ArrayList<>(from.lanes().roots()).forEach(DiagramLane::remove);
  }
}
