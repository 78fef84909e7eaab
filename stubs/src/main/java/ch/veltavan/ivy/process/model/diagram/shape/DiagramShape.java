package ch.veltavan.ivy.process.model.diagram.shape;

import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.edge.DiagramEdge;
import ch.veltavan.ivy.process.model.diagram.symbol.Decorator;
import ch.veltavan.ivy.process.model.diagram.symbol.Symbol;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Label;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.PositionDelta;
import ch.veltavan.ivy.process.model.diagram.value.Size;
import ch.veltavan.ivy.process.model.service.connect.ConnectionUpdateService;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's node shape: bounds (top-left and size), label (the element name and
 * its offset), symbol (decorator) and colour. Mutators are plain: setBounds, moveTo, moveBy,
 * setSymbol, remove.
 */
public class DiagramShape extends DiagramArtefact {

  private final NodeElement element;
  private Bounds bounds;
  private final Label label;
  private Decorator decorator;

  public DiagramShape(NodeElement element) {
    this.element = element;
    Size size = SizeDefaults.getSize(element.getClass());
    this.bounds = new Bounds(new Position(0, 0), size);
    this.label = new Label(element::getName, element::setName, SizeDefaults.getLabelOffset(element.getClass()));
  }

  public NodeElement getElement() {
    return element;
  }

  @Override
  public PID getPid() {
    return element.getPid();
  }

  @Override
  public Diagram getDiagram() {
    return element.getParent() == null ? null : element.getParent().getDiagram();
  }

  @Override
  public Label getLabel() {
    return label;
  }

  public Bounds getBounds() {
    return bounds;
  }

  public void setBounds(Bounds bounds) {
    this.bounds = bounds;
  }

  /** Moves the centre to the position. */
  public void moveTo(Position center) {
    moveBy(bounds.getCenter().deltaTo(center));
  }

  /** Moves the shape (and the boundary events attached to it) by the delta. */
  public void moveBy(PositionDelta delta) {
    bounds = bounds.shift(delta);
    for (BoundaryDiagramShape boundary : getAttachedBoundaries()) {
      boundary.setBounds(boundary.getBounds().shift(delta));
    }
  }

  public List<BoundaryDiagramShape> getAttachedBoundaries() {
    if (element.getParent() == null) {
      return List.of();
    }
    var result = new ArrayList<BoundaryDiagramShape>();
    for (NodeElement node : element.getParent().getNodes()) {
      if (node.getShape() instanceof BoundaryDiagramShape b && b.getActivityShape() == this) {
        result.add(b);
      }
    }
    return result;
  }

  public Symbol getSymbol() {
    Decorator standard = Decorator.standard(TypeInfo.ofElement(element).id());
    return new Symbol(standard, decorator == null ? standard : decorator);
  }

  /** The symbol of the element's type, without decorator. */
  public Symbol getStandardElementSymbol() {
    Decorator standard = Decorator.standard(TypeInfo.ofElement(element).id());
    return new Symbol(standard, standard);
  }

  public void setSymbol(Symbol symbol) {
    this.decorator = symbol == null || symbol.isStandard() ? null : symbol.decorator();
  }

  /** The decorator shown when it is not the standard one, else null. */
  public Decorator getCustomDecorator() {
    return decorator;
  }

  public ShapeEdges edges() {
    return new ShapeEdges();
  }

  public ShapeUpdate update() {
    return new ShapeUpdate();
  }

  /** Removes the node, its connectors and attached boundary events from the process. */
  public void remove() {
    element.remove();
  }

  /** The edges at this shape. */
  public final class ShapeEdges {

    /** Connects this shape to the target shape (same process); returns the new edge. */
    public DiagramEdge connectTo(DiagramShape target) {
      if (target == null || target.getElement().getParent() != element.getParent()) {
        return null;
      }
      Connector connector = element.getParent().connections().add(element, target.getElement());
      return connector.getEdge();
    }
  }

  /** Updates after changes around the shape. */
  public final class ShapeUpdate {

    /** A neighbour was deleted: the connector names of this node are renumbered. */
    public void neighborDeleted() {
      if (element.getParent() != null) {
        ConnectionUpdateService.update(element);
      }
    }
  }
}
