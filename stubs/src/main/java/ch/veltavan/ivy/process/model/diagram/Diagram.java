package ch.veltavan.ivy.process.model.diagram;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.BaseProcess;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.color.ColorVars;
import ch.veltavan.ivy.process.model.diagram.edge.DiagramEdge;
import ch.veltavan.ivy.process.model.diagram.lane.Lanes;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.List;

/**
 * Stand-in for the platform's diagram of a process or embedded subprocess: the shapes of its
 * nodes, the edges of its connectors and its lanes and pools. Lookups by PID also find shapes and
 * edges inside embedded subprocesses below this diagram.
 */
public class Diagram implements VisualRepo {

  private final BaseProcess process;
  private final Lanes lanes = new Lanes(this);

  public Diagram(BaseProcess process) {
    this.process = process;
  }

  /** The process, or the embedded subprocess, this diagram shows. */
  public ch.veltavan.ivy.process.model.Process getProcess() {
    return (ch.veltavan.ivy.process.model.Process) process;
  }

  public List<DiagramShape> getShapes() {
    return process.getShapes();
  }

  public List<DiagramEdge> getEdges() {
    return process.getConnectors().stream().map(Connector::getEdge).toList();
  }

  @Override
  public DiagramShape getShape(PID pid) {
    NodeElement node = process.search().pid(pid).type(NodeElement.class).findOneDeep();
    return node == null ? null : node.getShape();
  }

  public DiagramEdge getEdge(PID pid) {
    Connector connector = process.search().pid(pid).type(Connector.class).findOneDeep();
    return connector == null ? null : connector.getEdge();
  }

  /** The shape of a node, the edge of a connector; null otherwise. */
  public DiagramArtefact getArtefact(BaseElement element) {
    if (element instanceof NodeElement node) {
      return node.getShape();
    }
    if (element instanceof Connector connector) {
      return connector.getEdge();
    }
    return null;
  }

  public Lanes lanes() {
    return lanes;
  }

  public Colors colors() {
    return new Colors();
  }

  public DiagramLayout layout() {
    return new DiagramLayout();
  }

  public DiagramOperations operate() {
    return new DiagramOperations();
  }

  /** The colour table, kept on the root process and shared by all its diagrams. */
  public final class Colors {

    public ColorVars get() {
      return process.getRootProcess().getColors();
    }

    public void set(ColorVars colors) {
      process.getRootProcess().setColors(colors);
    }
  }
}
