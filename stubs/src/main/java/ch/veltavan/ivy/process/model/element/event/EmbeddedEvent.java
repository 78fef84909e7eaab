package ch.veltavan.ivy.process.model.element.event;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.EmbeddedProcess;
import ch.veltavan.ivy.process.model.HierarchicElement;

/**
 * Stand-in for the platform's start or end inside an embedded subprocess; config "outer" names the
 * connector of the surrounding process that enters or leaves the subprocess there.
 */
public interface EmbeddedEvent {

  /** The outer connector this event stands for; null if not connected. */
  default BaseElement getConnectedOuterProcessElement() {
    var self = (HierarchicElement) this;
    var outerId = self.getConfig().get("outer");
    if (outerId == null || !(self.getParent() instanceof EmbeddedProcess embedded)) {
      return null;
    }
    var outerProcess = embedded.getEmbeddedProcessElement().getParent();
    return outerProcess == null ? null : outerProcess.getElement(outerId.getAsString());
  }

  default void setConnectedOuterProcessElement(HierarchicElement outer) {
    var self = (HierarchicElement) this;
    if (outer == null) {
      self.getConfig().remove("outer");
    } else {
      self.getConfig().addProperty("outer", outer.getId());
    }
  }
}
