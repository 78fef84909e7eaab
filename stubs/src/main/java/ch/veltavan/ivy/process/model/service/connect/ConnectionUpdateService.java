package ch.veltavan.ivy.process.model.service.connect;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.connector.SequenceFlow;

import java.util.List;

/**
 * Stand-in for the platform's connection update after an element or connector changed: the
 * sequence flows of a node are named by their port. A node with several outgoing flows names them
 * "out1", "out2", ... (source variable), with several incoming flows "in1", "in2", ... (target
 * variable); a single flow has no port name.
 */
public final class ConnectionUpdateService {

  private ConnectionUpdateService() {}

  public static void update(BaseElement element) {
    if (element instanceof Connector connector) {
      update(connector.getSource());
      update(connector.getTarget());
    } else if (element instanceof NodeElement node && node.getParent() != null) {
      number(node.getOutgoing(), true);
      number(node.getIncoming(), false);
    }
  }

  private static void number(List<Connector> connectors, boolean outgoing) {
    var flows = connectors.stream().filter(SequenceFlow.class::isInstance).map(SequenceFlow.class::cast).toList();
    for (int i = 0; i < flows.size(); i++) {
      String name = flows.size() > 1 ? (outgoing ? "out" : "in") + (i + 1) : null;
      if (outgoing) {
        flows.get(i).setSourceVariableName(name);
      } else {
        flows.get(i).setTargetVariableName(name);
      }
    }
  }
}
