package ch.veltavan.ivy.process.model;

import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the platform's element container: a process or an embedded subprocess. It holds
 * nodes and connectors in order and has one diagram (shapes, edges, lanes).
 */
public abstract class BaseProcess extends BaseElement {

  private final List<HierarchicElement> elements = new ArrayList<>();
  private final Diagram diagram = new Diagram(this);

  public Diagram getDiagram() {
    return diagram;
  }

  /** Nodes and connectors, in order (read-only view). */
  public List<HierarchicElement> getElements() {
    return Collections.unmodifiableList(elements);
  }

  public List<NodeElement> getNodes() {
    return elements.stream().filter(NodeElement.class::isInstance).map(NodeElement.class::cast).toList();
  }

  public List<Connector> getConnectors() {
    return elements.stream().filter(Connector.class::isInstance).map(Connector.class::cast).toList();
  }

  public HierarchicElement getElement(String id) {
    return elements.stream().filter(e -> id.equals(e.getId())).findFirst().orElse(null);
  }

  /**
   * Adds an element; an element without id (or with an id already taken) gets a new one,
   * "S&lt;n&gt;" for embedded subprocesses, "f&lt;n&gt;" for all others.
   */
  public <T extends HierarchicElement> T add(T element) {
    if (element.getParent() != null && element.getParent() != this) {
      element.getParent().remove(element);
    }
    if (element.getId() == null || element.getId().isBlank() || (getElement(element.getId()) != null
            && getElement(element.getId()) != element)) {
      element.setId(newId(element instanceof ch.veltavan.ivy.process.model.element.EmbeddedProcessElement ? "S" : "f"));
    }
    if (!elements.contains(element)) {
      elements.add(element);
    }
    element.setParent(this);
    return element;
  }

  /** Removes an element; removing a node also removes its connectors and attached boundary events. */
  public void remove(HierarchicElement element) {
    if (!elements.remove(element)) {
      return;
    }
    if (element instanceof NodeElement node) {
      for (Connector c : getConnectors()) {
        if (c.getSource() == node || c.getTarget() == node) {
          elements.remove(c);
          ((HierarchicElement) c).setParent(null);
        }
      }
      for (NodeElement other : getNodes()) {
        if (other instanceof ch.veltavan.ivy.process.model.element.event.boundary.BoundaryEvent b
                && node.getId().equals(b.getActivityId())) {
          remove(other);
        }
      }
    }
    element.setParent(null);
  }

  /** A free id with the prefix: one above the highest number used by any element of this container. */
  public String newId(String prefix) {
    int max = 0;
    for (HierarchicElement e : elements) {
      max = Math.max(max, number(e.getId()));
    }
    for (var lane : diagram.lanes().all()) {
      max = Math.max(max, number(lane.getId()));
    }
    return prefix + (max + 1);
  }

  private static int number(String id) {
    if (id == null) {
      return 0;
    }
    String digits = id.replaceAll("^[A-Za-z]+", "");
    try {
      return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    } catch (NumberFormatException ex) {
      return 0;
    }
  }

  public ProcessSearch<HierarchicElement> search() {
    return new ProcessSearch<>(List.of(this), HierarchicElement.class);
  }

  public Connections connections() {
    return new Connections(this);
  }

  public List<DiagramShape> getShapes() {
    return getNodes().stream().map(NodeElement::getShape).toList();
  }

  /** The workspace project of the root process; null for in-memory processes. */
  public org.eclipse.core.resources.IProject getProject() {
    Process root = getRootProcess();
    return root == null || root.project() == null ? null : root.project().getEclipseProject();
  }
}
