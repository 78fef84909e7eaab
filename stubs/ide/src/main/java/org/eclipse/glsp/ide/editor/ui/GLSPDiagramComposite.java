package org.eclipse.glsp.ide.editor.ui;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.glsp.ide.editor.initialization.ModelInitializationConstraint;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.StatusAction;
import org.eclipse.glsp.server.session.ClientSession;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the IDE integration's diagram composite: a browser showing the page of the started
 * server for one client id ({@code ?client=..&path=<file>&port=..&application=<glspId>}). Actions
 * from the IDE go to the session the page opened under that id.
 */
public abstract class GLSPDiagramComposite
{
  protected static final Logger LOGGER = LogManager.getLogger(GLSPDiagramComposite.class);
  protected final String clientId;
  protected final List<Runnable> toDispose = new ArrayList<>();
  protected Composite root;
  protected Browser browser;
  protected String browserUrl;
  private IFile file;

  public GLSPDiagramComposite(String clientId)
  {
    this.clientId = clientId;
  }

  protected abstract Browser createBrowser(Composite parent);

  protected abstract void setupBrowser(Browser browser);

  protected abstract String getBaseUrl();

  public abstract void setSelection(ISelection selection);

  public abstract void showServerStatus(StatusAction action);

  public void createPartControl(Composite parent, IFile file)
  {
    this.file = file;
    root = new Composite(parent, SWT.NONE);
    root.setLayout(new GridLayout());
    toDispose.add(root::dispose);
    browser = createBrowser(root);
    setupBrowser(browser);
  }

  protected String createBrowserUrl()
  {
    var server = GLSPIdeEditorPlugin.getDefault().getServerManager();
    return "http://localhost:" + server.getLocalPort() + "/" + getBaseUrl() + "?client=" + encode(clientId)
            + "&path=" + encode(file.getLocation().toOSString()) + "&port=" + server.getLocalPort()
            + "&application=" + encode(server.getGlspId());
  }

  private static String encode(String value)
  {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }

  public String getBrowserUrl()
  {
    return browserUrl;
  }

  private CompletableFuture<ClientSession> session()
  {
    return GLSPIdeEditorPlugin.getDefault().getServerManager().session(clientId);
  }

  /** Completes once the page's session has got its model and its canvas. */
  public CompletableFuture<Void> onceModelInitialized()
  {
    return session().thenCompose(session -> session.getInjector().getInstance(ModelInitializationConstraint.class)
            .onInitialized());
  }

  public CompletableFuture<Void> dispatch(Action action)
  {
    return session().thenCompose(session -> session.getActionDispatcher().dispatch(action));
  }

  /** The mouse entering the browser of the active window gives the browser the focus. */
  protected void mouseEnteredBrowser(MouseEvent event)
  {
    if (browser.getShell() == browser.getDisplay().getActiveShell())
    {
      browser.setFocus();
    }
  }

  public void setFocus()
  {
    browser.setFocus();
  }

  public void dispose()
  {
    toDispose.forEach(Runnable::run);
    toDispose.clear();
  }
}
