package ch.veltavan.ivy.process.edit.command.crud;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.BaseProcess;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.DiagramLayout;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.element.ThirdPartyElement;
import ch.veltavan.ivy.process.model.service.connect.ConnectionUpdateService;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.function.BiConsumer;

/**
 * Stand-in for the platform's insert command: creates a node of a type in a diagram's process.
 * <ul>
 * <li>{@code to}: the shape is centred on the position.</li>
 * <li>{@code append}: a connector from the previous element to the new node; without a position
 * the node goes right of the previous element, on its centre line.</li>
 * <li>{@code appendComment}: the new node (a note) is attached to the previous element by an
 * association from the note; without a position it goes above the previous element.</li>
 * <li>{@code layout}: run with the new node and the previous element (or null) at the end.</li>
 * </ul>
 * An unknown previous element is ignored. The node is added to the previous element's process
 * when there is one, else to the diagram's process.
 */
public class InsertCommand<T extends NodeElement> implements Command<T> {

  private final Class<T> elementClass;
  private final String thirdPartyClassId;
  private Diagram diagram;
  private Position center;
  private PID previous;
  private boolean comment;
  private BiConsumer<NodeElement, NodeElement> layout;

  private InsertCommand(Class<T> elementClass, String thirdPartyClassId) {
    this.elementClass = elementClass;
    this.thirdPartyClassId = thirdPartyClassId;
  }

  public static <T extends NodeElement> InsertCommand<T> forNode(Class<T> elementClass) {
    return new InsertCommand<>(elementClass, null);
  }

  /** A node of an extension; the class id is stored on the new {@link ThirdPartyElement}. */
  public static <T extends NodeElement> InsertCommand<T> forThridpartyElement(Class<T> elementClass,
          String thirdPartyClassId) {
    return new InsertCommand<>(elementClass, thirdPartyClassId);
  }

  public InsertCommand<T> to(Diagram targetDiagram, Position shapeCenter) {
    this.diagram = targetDiagram;
    this.center = shapeCenter;
    return this;
  }

  public InsertCommand<T> append(Diagram targetDiagram, PID previousElement) {
    this.diagram = targetDiagram;
    this.previous = previousElement;
    this.comment = false;
    return this;
  }

  public InsertCommand<T> appendComment(Diagram targetDiagram, PID previousElement) {
    append(targetDiagram, previousElement);
    this.comment = true;
    return this;
  }

  public InsertCommand<T> layout(BiConsumer<NodeElement, NodeElement> nodeLayout) {
    this.layout = nodeLayout;
    return this;
  }

  @Override
  public T execute() {
    if (diagram == null) {
      throw new IllegalStateException("Insert of " + elementClass.getSimpleName()
              + " needs a position or a previous element");
    }
    NodeElement prev = previous == null ? null
            : diagram.getProcess().search().pid(previous).type(NodeElement.class).findOneDeep();
    BaseProcess process = prev != null ? prev.getParent() : diagram.getProcess();
    T node = NodeElement.create(elementClass);
    if (node instanceof ThirdPartyElement third && thirdPartyClassId != null) {
      third.setThirdPartyClassId(thirdPartyClassId);
    }
    process.add(node);
    var shape = node.getShape();
    if (center != null) {
      shape.setBounds(Bounds.centeredAt(center, shape.getBounds().getSize()));
    } else if (prev != null) {
      Bounds p = prev.getShape().getBounds();
      Bounds b = shape.getBounds();
      Position at = comment
              ? new Position(p.getCenter().x,
                      Math.max(p.getTopY() - DiagramLayout.GAP - b.getHeight() / 2, b.getHeight() / 2))
              : new Position(p.getRightX() + DiagramLayout.GAP + b.getWidth() / 2, p.getCenter().y);
      shape.setBounds(Bounds.centeredAt(at, b.getSize()));
    }
    if (prev != null) {
      Connector connector = comment ? process.connections().add(node, prev) : process.connections().add(prev, node);
      ConnectionUpdateService.update(connector);
    }
    if (layout != null) {
      layout.accept(node, prev);
    }
    return node;
  }
}
