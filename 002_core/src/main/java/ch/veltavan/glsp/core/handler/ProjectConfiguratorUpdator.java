package ch.veltavan.glsp.core.handler;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.service.connect.ConnectionUpdateService;

/**
 * Called after an element is created so its connections are updated.
 */
public class ProjectConfiguratorUpdator
{
  /**
   * Updates the connections of the given element.
   * @param diagram diagram
   * @param element updated element
   */
  public static void updateElement(Diagram diagram, BaseElement element)
  {
    // Only the element is used; the diagram argument is ignored.
    ConnectionUpdateService.update(element);
  }
}
