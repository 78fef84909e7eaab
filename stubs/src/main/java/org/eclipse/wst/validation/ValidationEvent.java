package org.eclipse.wst.validation;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;

/**
 * Stand-in for the validation framework's event: wraps the resource to validate. The kind of
 * change and the delta are accepted but not kept, as no caller reads them.
 */
public class ValidationEvent
{
  private final IResource resource;

  public ValidationEvent(IResource resource, int kind, IResourceDelta delta)
  {
    // Unlike this stub, the framework's event keeps both, readable through getKind and
    // getDependsOn.
    this.resource = resource;
  }

  public IResource getResource()
  {
    return resource;
  }
}
