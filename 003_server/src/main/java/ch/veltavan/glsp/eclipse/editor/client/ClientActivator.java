package ch.veltavan.glsp.eclipse.editor.client;

import org.eclipse.core.runtime.Plugin;

/**
 * Activator of the client bundle, whose folder {@code diagram} holds the web client's page (here a
 * placeholder: the web client is not part of this code).
 */
public class ClientActivator extends Plugin
{
  /**
   * Created eagerly; getDefault always returns this one instance.
   */
  private static final ClientActivator DEFAULT = new ClientActivator();

  public static ClientActivator getDefault()
  {
    return DEFAULT;
  }
}
