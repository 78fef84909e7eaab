package ch.veltavan.ivy.process.edit.command.crud;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.BaseProcess;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Association;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.DiagramLayout;
import ch.veltavan.ivy.process.model.diagram.shape.BoundaryDiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.EmbeddedDiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.SizeDefaults;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.Size;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.element.event.end.EmbeddedEnd;
import ch.veltavan.ivy.process.model.element.event.start.EmbeddedStart;
import ch.veltavan.ivy.process.model.service.connect.ConnectionUpdateService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's wrap to subprocess command. The selected nodes of the first shape's
 * process (boundary events only with their activity) move into a new embedded subprocess with the
 * connectors among them; inside they keep their positions. The subprocess shape takes the
 * selection's bounds (at least the default activity size, around the same centre). Each connector
 * between a selected and an outside node stays outside and is reattached to the subprocess; for a
 * sequence flow an embedded start (entering) or end (leaving) that names this outer connector is
 * added inside, 48px left resp. right of the selection, and connected to the selected node. Gives
 * null for no shapes.
 */
public class WrapToSubprocessCommand implements Command<EmbeddedDiagramShape> {

  private final List<DiagramShape> shapes;

  public WrapToSubprocessCommand(List<DiagramShape> shapes) {
    this.shapes = List.copyOf(shapes);
  }

  @Override
  public EmbeddedDiagramShape execute() {
    if (shapes.isEmpty() || shapes.get(0).getElement().getParent() == null) {
      return null;
    }
    BaseProcess process = shapes.get(0).getElement().getParent();
    Set<NodeElement> selected = new HashSet<>();
    for (DiagramShape shape : shapes) {
      if (shape.getElement().getParent() == process
              && !(shape instanceof BoundaryDiagramShape b && !shapes.contains(b.getActivityShape()))) {
        selected.add(shape.getElement());
        shape.getAttachedBoundaries().forEach(boundary -> selected.add(boundary.getElement()));
      }
    }
    List<NodeElement> nodes = process.getNodes().stream().filter(selected::contains).toList();
    Bounds bounds = nodes.stream().map(n -> n.getShape().getBounds()).reduce(Bounds::combine).get();
    var crossing = process.getConnectors().stream()
            .filter(c -> c.getTarget() != null && selected.contains(c.getSource()) != selected.contains(c.getTarget()))
            .toList();

    var sub = process.add(new EmbeddedProcessElement());
    Size min = SizeDefaults.ACTIVITY;
    sub.getShape().setBounds(Bounds.centeredAt(bounds.getCenter(),
            new Size(Math.max(bounds.getWidth(), min.getWidth()), Math.max(bounds.getHeight(), min.getHeight()))));
    var inner = sub.getEmbeddedProcess();
    NodeTransfer.moveInto(nodes, inner);

    var innerEnds = new ArrayList<NodeElement>();
    for (Connector outer : crossing) {
      boolean entering = selected.contains(outer.getTarget());
      NodeElement innerEnd = entering ? outer.getTarget() : outer.getSource();
      innerEnds.add(innerEnd);
      if (entering) {
        outer.setTarget(sub);
      } else {
        outer.setSource(sub);
      }
      process.add(outer);
      if (outer instanceof Association) {
        continue;
      }
      if (entering) {
        var start = inner.add(new EmbeddedStart());
        start.setConnectedOuterProcessElement(outer);
        place(start, bounds.getLeftX() - DiagramLayout.GAP, innerEnd);
        inner.connections().add(start, innerEnd);
      } else {
        var end = inner.add(new EmbeddedEnd());
        end.setConnectedOuterProcessElement(outer);
        place(end, bounds.getRightX() + DiagramLayout.GAP, innerEnd);
        inner.connections().add(innerEnd, end);
      }
    }
    ConnectionUpdateService.update(sub);
    innerEnds.forEach(ConnectionUpdateService::update);
    return (EmbeddedDiagramShape) sub.getShape();
  }

  private static void place(NodeElement event, int x, NodeElement neighbour) {
    var shape = event.getShape();
    Position at = new Position(x, neighbour.getShape().getBounds().getCenter().y);
    shape.setBounds(Bounds.centeredAt(at, shape.getBounds().getSize()));
  }
}
