package ch.veltavan.ivy.process.model.element.gateway;

import ch.veltavan.ivy.process.model.element.value.Expression;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the platform's alternative (exclusive gateway); config "conditions": {connectorId: expression}. */
public class Alternative extends Gateway {

  /** The condition per outgoing connector PID. */
  public Map<PID, Expression> getConditions() {
    var result = new LinkedHashMap<PID, Expression>();
    object("conditions").entrySet().forEach(e -> result.put(getParent().getPid().createChild(e.getKey()),
            new Expression(e.getValue().getAsString())));
    return result;
  }
}
