package ch.veltavan.ivy.process.edit.command.visual;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.edit.command.crud.NodeTransfer;
import ch.veltavan.ivy.process.model.BaseProcess;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.symbol.Symbol;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.element.event.boundary.BoundaryEvent;

import java.util.ArrayList;

/**
 * Stand-in for the platform's change activity type command: the shape's node is replaced by a new
 * node of the class with the same id, name, description, settings, bounds, label offset, colour
 * and custom decorator. Its connectors and boundary events are kept and now point at the new
 * node; the content of an embedded subprocess (nodes, connectors, lanes) moves over when the new
 * class is an embedded subprocess too. Returns the new shape.
 */
public class ChangeActivityTypeCommand implements Command<DiagramShape> {

  private final DiagramShape shape;
  private final Class<? extends NodeElement> elementClass;

  private ChangeActivityTypeCommand(DiagramShape shape, Class<? extends NodeElement> elementClass) {
    this.shape = shape;
    this.elementClass = elementClass;
  }

  public static ChangeActivityTypeCommand forNode(DiagramShape shape, Class<? extends NodeElement> elementClass) {
    return new ChangeActivityTypeCommand(shape, elementClass);
  }

  @Override
  public DiagramShape execute() {
    NodeElement old = shape.getElement();
    BaseProcess process = old.getParent();
    if (process == null || old.getClass() == elementClass) {
      return shape;
    }
    NodeElement node = NodeElement.create(elementClass);
    node.setName(old.getName());
    node.setDescription(old.getDescription());
    node.setConfig(old.getConfig().deepCopy());
    DiagramShape newShape = node.getShape();
    newShape.setBounds(shape.getBounds());
    newShape.getLabel().setPositionDelta(shape.getLabel().getPositionDelta());
    newShape.setColorName(shape.getColorName());
    if (shape.getCustomDecorator() != null) {
      newShape.setSymbol(new Symbol(newShape.getSymbol().standardDecorator(), shape.getCustomDecorator()));
    }
    if (old instanceof EmbeddedProcessElement from && node instanceof EmbeddedProcessElement to) {
      NodeTransfer.moveInto(from.getEmbeddedProcess().getNodes(), to.getEmbeddedProcess());
      NodeTransfer.moveLanes(from.getEmbeddedProcess().getDiagram(), to.getEmbeddedProcess().getDiagram());
    }

    var boundaries = new ArrayList<NodeElement>();
    shape.getAttachedBoundaries().forEach(b -> boundaries.add(b.getElement()));
    var connectors = new ArrayList<Connector>();
    for (Connector c : process.getConnectors()) {
      if (c.getSource() == old || c.getTarget() == old || boundaries.contains(c.getSource())
              || boundaries.contains(c.getTarget())) {
        connectors.add(c);
      }
    }
    String id = old.getId();
    process.remove(old);
    node.setId(id);
    process.add(node);
    for (NodeElement boundary : boundaries) {
      process.add(boundary);
      ((BoundaryEvent) boundary).attachTo(node);
    }
    for (Connector c : connectors) {
      if (c.getSource() == old) {
        c.setSource(node);
      }
      if (c.getTarget() == old) {
        c.setTarget(node);
      }
      process.add(c);
    }
    return newShape;
  }
}
