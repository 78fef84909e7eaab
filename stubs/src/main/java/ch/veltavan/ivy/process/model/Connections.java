package ch.veltavan.ivy.process.model;

import ch.veltavan.ivy.process.model.connector.Association;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.connector.SequenceFlow;

/** Stand-in for the platform's connector operations of a process: add, remove, reconnect. */
public final class Connections {

  private final BaseProcess process;

  public Connections(BaseProcess process) {
    this.process = process;
  }

  /**
   * Connects two nodes of this process: an association if either end is an annotation, else a
   * sequence flow.
   */
  public Connector add(NodeElement source, NodeElement target) {
    Connector connector = source instanceof ProcessAnnotation || target instanceof ProcessAnnotation
            ? new Association() : new SequenceFlow();
    connector.setSource(source);
    connector.setTarget(target);
    return process.add(connector);
  }

  public void remove(Connector connector) {
    if (connector != null && connector.getParent() != null) {
      connector.getParent().remove(connector);
    }
  }

  public Reconnect reconnect(Connector connector) {
    return new Reconnect(connector);
  }

  /** Moves one end of a connector to another node; the bend points are kept. */
  public static final class Reconnect {

    private final Connector connector;

    Reconnect(Connector connector) {
      this.connector = connector;
    }

    public Connector to(NodeElement target) {
      connector.setTarget(target);
      return connector;
    }
  }
}
