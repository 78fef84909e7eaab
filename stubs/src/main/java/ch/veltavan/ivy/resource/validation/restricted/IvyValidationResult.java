package ch.veltavan.ivy.resource.validation.restricted;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

/**
 * Stand-in for the platform's validation result: collects the messages a validator reports for a
 * resource under a marker type.
 */
public final class IvyValidationResult
{
  private final IResource resource;
  private final String markerType;
  private final List<IvyValidationMessage> messages = new ArrayList<>();

  private IvyValidationResult(IResource resource, String markerType)
  {
    this.resource = resource;
    this.markerType = markerType;
  }

  /**
   * @param resource the resource the messages belong to; null when it is the validated one
   */
  public static IvyValidationResult create(IResource resource, String markerType)
  {
    return new IvyValidationResult(resource, markerType);
  }

  public void add(IvyValidationMessage message)
  {
    messages.add(message);
  }

  public List<IvyValidationMessage> getValidationMessages()
  {
    return List.copyOf(messages);
  }

  @Override
  public String toString()
  {
    return markerType + " on " + (resource != null ? resource.getFullPath() : "validated resource") + ": " + messages;
  }
}
