package ch.veltavan.ivy.process.model;

import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;

import java.util.List;

/** Stand-in for the platform's process node (event, gateway, activity, annotation) with its shape. */
public abstract class NodeElement extends HierarchicElement {

  private final DiagramShape shape;

  protected NodeElement() {
    shape = createShape();
  }

  /** A new node of the class, made by its no-argument constructor. */
  public static <T extends NodeElement> T create(Class<T> nodeClass) {
    try {
      var constructor = nodeClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (ReflectiveOperationException ex) {
      throw new IllegalArgumentException("Cannot create a " + nodeClass.getName(), ex);
    }
  }

  protected DiagramShape createShape() {
    return new DiagramShape(this);
  }

  public DiagramShape getShape() {
    return shape;
  }

  public List<Connector> getIncoming() {
    return getParent() == null ? List.of()
            : getParent().getConnectors().stream().filter(c -> c.getTarget() == this).toList();
  }

  public List<Connector> getOutgoing() {
    return getParent() == null ? List.of()
            : getParent().getConnectors().stream().filter(c -> c.getSource() == this).toList();
  }
}
