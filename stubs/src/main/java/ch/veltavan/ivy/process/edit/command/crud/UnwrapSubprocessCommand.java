package ch.veltavan.ivy.process.edit.command.crud;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.BaseProcess;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Association;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.EmbeddedDiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.PositionDelta;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.element.event.EmbeddedEvent;
import ch.veltavan.ivy.process.model.element.event.end.EmbeddedEnd;
import ch.veltavan.ivy.process.model.element.event.start.EmbeddedStart;
import ch.veltavan.ivy.process.model.service.connect.ConnectionUpdateService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's unwrap subprocess command, the reverse of wrapping. The nodes inside
 * the embedded subprocess, except its embedded starts and ends, move into the subprocess's process
 * with the connectors among them, shifted so that the centre of their common bounds lies on the
 * subprocess's centre. An outer connector named by an embedded start is reattached to the node that
 * start leads to, one named by an embedded end to the node leading to that end, an association
 * (note) to the first node moved out; other connectors of the subprocess, its boundary events,
 * inner lanes and the subprocess itself are removed.
 * Returns the shapes moved out.
 */
public class UnwrapSubprocessCommand implements Command<List<DiagramShape>> {

  private final EmbeddedDiagramShape shape;

  public UnwrapSubprocessCommand(EmbeddedDiagramShape shape) {
    this.shape = shape;
  }

  @Override
  public List<DiagramShape> execute() {
    var sub = (EmbeddedProcessElement) shape.getElement();
    BaseProcess process = sub.getParent();
    if (process == null) {
      return List.of();
    }
    var inner = sub.getEmbeddedProcess();
    List<NodeElement> content = inner.getNodes().stream().filter(n -> !(n instanceof EmbeddedEvent)).toList();
    Map<Connector, NodeElement> newTargets = new LinkedHashMap<>();
    Map<Connector, NodeElement> newSources = new LinkedHashMap<>();
    for (NodeElement node : inner.getNodes()) {
      if (!(node instanceof EmbeddedEvent event
              && event.getConnectedOuterProcessElement() instanceof Connector outer)) {
        continue;
      }
      if (node instanceof EmbeddedStart && outer.getTarget() == sub) {
        node.getOutgoing().stream().map(Connector::getTarget).filter(content::contains).findFirst()
                .ifPresent(n -> newTargets.put(outer, n));
      } else if (node instanceof EmbeddedEnd && outer.getSource() == sub) {
        node.getIncoming().stream().map(Connector::getSource).filter(content::contains).findFirst()
                .ifPresent(n -> newSources.put(outer, n));
      }
    }
    if (!content.isEmpty()) {
      for (Connector c : process.getConnectors()) {
        if (c instanceof Association && c.getTarget() == sub) {
          newTargets.put(c, content.get(0));
        } else if (c instanceof Association && c.getSource() == sub) {
          newSources.put(c, content.get(0));
        }
      }
    }
    PositionDelta delta = content.isEmpty() ? PositionDelta.ZERO
            : content.stream().map(n -> n.getShape().getBounds()).reduce(Bounds::combine).get().getCenter()
                    .deltaTo(shape.getBounds().getCenter());
    List<Connector> moved = NodeTransfer.moveInto(content, process);
    content.forEach(n -> n.getShape().setBounds(n.getShape().getBounds().shift(delta)));
    moved.forEach(c -> c.getEdge().moveBy(delta));

    var outers = new ArrayList<Connector>(newTargets.keySet());
    outers.addAll(newSources.keySet());
    process.remove(sub);
    for (Connector outer : outers) {
      if (newTargets.containsKey(outer)) {
        outer.setTarget(newTargets.get(outer));
      } else {
        outer.setSource(newSources.get(outer));
      }
      process.add(outer);
      ConnectionUpdateService.update(outer);
    }
    return content.stream().map(NodeElement::getShape).toList();
  }
}
