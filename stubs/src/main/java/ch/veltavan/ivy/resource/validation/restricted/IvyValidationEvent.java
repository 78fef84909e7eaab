package ch.veltavan.ivy.resource.validation.restricted;

import org.eclipse.core.resources.IResource;
import org.eclipse.wst.validation.ValidationEvent;

/**
 * Stand-in for the platform's validation event: the resource a validator is asked to check.
 */
public final class IvyValidationEvent
{
  private final IResource resource;

  private IvyValidationEvent(IResource resource)
  {
    this.resource = resource;
  }

  public static IvyValidationEvent create(ValidationEvent event)
  {
    return new IvyValidationEvent(event.getResource());
  }

  public IResource getResource()
  {
    return resource;
  }
}
