package org.eclipse.glsp.ide.editor.ui;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.glsp.server.actions.SaveModelAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.EditorPart;

/**
 * Stand-in for the IDE integration's diagram editor part: shows its file input in the diagram
 * composite the subclass creates, under a client id of its own (the editor id), and is found in
 * the editor registry by that id while its control lives. The dirty state follows the server's.
 */
public abstract class GLSPDiagramEditor extends EditorPart
{
  private static final AtomicInteger EDITORS = new AtomicInteger();
  private final String editorId = "ide-editor-" + EDITORS.incrementAndGet();
  private GLSPDiagramComposite diagram;
  private boolean dirty;

  protected abstract GLSPDiagramComposite createGLSPDiagramComposite();

  @Override
  public void init(IEditorSite site, IEditorInput input)
  {
    setSite(site);
    setInput(input);
    setPartName(input.getName());
  }

  @Override
  public void createPartControl(Composite parent)
  {
    diagram = createGLSPDiagramComposite();
    GLSPIdeEditorPlugin.getDefaultGLSPEditorRegistry().register(this);
    diagram.createPartControl(parent, getFile());
  }

  public String getEditorId()
  {
    return editorId;
  }

  public GLSPDiagramComposite getDiagram()
  {
    return diagram;
  }

  public IFile getFile()
  {
    return ((IFileEditorInput) getEditorInput()).getFile();
  }

  @Override
  public boolean isDirty()
  {
    return dirty;
  }

  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
    firePropertyChange(PROP_DIRTY);
  }

  @Override
  public void doSave(IProgressMonitor monitor)
  {
    diagram.dispatch(new SaveModelAction());
  }

  /** Saves in place: saving under another name is not offered. */
  @Override
  public void doSaveAs()
  {
    doSave(null);
  }

  @Override
  public boolean isSaveAsAllowed()
  {
    return false;
  }

  @Override
  public void setFocus()
  {
    diagram.setFocus();
  }

  @Override
  public void dispose()
  {
    GLSPIdeEditorPlugin.getDefaultGLSPEditorRegistry().unregister(this);
    if (diagram != null)
    {
      diagram.dispose();
    }
    super.dispose();
  }
}
