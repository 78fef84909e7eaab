/*
 * Eclipse editor that wraps the GLSP process diagram composite and connects it to the workbench.
 * It closes itself when its file resource is removed, publishes selection through a process
 * selection provider, and links an outline page to the diagram in both directions. On each
 * activation it refreshes the process data model if that model is out of sync with storage, asking
 * first when there are unsaved edits. Listeners are added in setInput and createPartControl and
 * removed in dispose.
 */
package ch.veltavan.glsp.eclipse.editor;

import ch.veltavan.glsp.eclipse.editor.outline.ProcessOutlinePage;
import ch.veltavan.glsp.eclipse.editor.outline.ProcessSelectionProvider;
import ch.veltavan.ivy.designer.ide.process.ui.editor.IProcessEditor;
import ch.veltavan.ivy.designer.ui.editor.BrowserBasedEditor;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.process.rdm.IProcessManager;
import ch.veltavan.ivy.resource.datamodel.IResourceDataModel;
import ch.veltavan.swt.dialogs.SwtCommonDialogs;
import ch.veltavan.swt.theme.SwtThemeUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.glsp.ide.editor.ui.GLSPDiagramComposite;
import org.eclipse.glsp.ide.editor.ui.GLSPDiagramEditor;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class IvyGlspDiagramEditor extends GLSPDiagramEditor implements BrowserBasedEditor, IProcessEditor
{
  private ResourceRemovedListener resourceRemoveListener;
  private ActivationListener activationListener;

  private ISelection currentSelection;

  @Override
  protected void setInput(IEditorInput input)
  {
    // The previous listener is stopped before a new one is created, so a new file input does not
    // leave the old file's listener running.
    if (input instanceof IFileEditorInput fileInput)
    {
      var file = fileInput.getFile();
      removeResourceListener();
      resourceRemoveListener = new ResourceRemovedListener(file, this::closeEditor);
    }
    super.setInput(input);
  }

  private void closeEditor()
  {
    // Queued on the display thread; the false argument closes the editor without prompting to
    // save.
    getEditorSite().getShell().getDisplay().asyncExec(() -> getEditorSite().getPage().closeEditor(this, false));
  }

  protected GLSPDiagramComposite createGLSPDiagramComposite()
  {
    return new IvyGlspDiagramComposite(getEditorId(), this);
  }

  @Override
  public void createPartControl(Composite parent)
  {
    // Light themes get a white background before super creates the diagram controls; dark themes
    // keep the parent's color.
    if (!SwtThemeUtil.isDarkTheme(parent.getBackground()))
    {
      parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
    }
    super.createPartControl(parent);

    // Replaces the site's selection provider after the diagram controls exist; the part listener
    // added here is removed again in dispose.
    getSite().setSelectionProvider(new ProcessSelectionProvider());
    activationListener = new ActivationListener();
    getSite().getWorkbenchWindow().getPartService().addPartListener(activationListener);
  }

  protected void syncMarkers(GModelState modelState)
  {
    // glsp markers not used. We use eclipse markers instead
  }

  public void gotoMarker(IMarker marker)
  {
    getDiagram().gotoMarker(marker);
  }

  public void waitUntilReady()
  {
    getDiagram().waitUntilReady();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getAdapter(Class<T> adapter)
  {
    // Each call creates a new outline page that is wired to the editor's selection both ways until
    // it is disposed; an editor without a file input gets the default adapter.
    if (IContentOutlinePage.class.equals(adapter))
    {
      var editorFile = getEditorFile();
      if (editorFile != null)
      {
        var selectionProvider = getSite().getSelectionProvider();
        var outline = new ProcessOutlinePage(IProcessManager.instance().getDataModelFor(editorFile))
        {
          @Override
          public void dispose()
          {
            selectionProvider.removeSelectionChangedListener(this);
            super.dispose();
          }
        };

        // Outline selection drives the diagram, and editor selection changes are passed on to the
        // outline.
        outline.addSelectionChangedListener(this::handleSelectionChangedEvent);
        selectionProvider.addSelectionChangedListener(outline);

        return (T) outline;
      }

    }
    return super.getAdapter(adapter);
  }

  private void handleSelectionChangedEvent(SelectionChangedEvent event)
  {
    ISelection selection = event.getSelection();
    // Only the first element of a structured selection is used, and only if it is a BaseElement;
    // select dispatches at once, without waiting for model initialization.
    if (selection instanceof IStructuredSelection)
    {
      IStructuredSelection structuredSelection = (IStructuredSelection) selection;
      var firstElement = structuredSelection.getFirstElement();
      if (firstElement instanceof BaseElement element)
      {
        select(element.getPid().getRawPid());
      }
    }
  }

  public void selectElement(String elementId)
  {
    getDiagram().selectElement(elementId);
  }

  public void select(String elementId)
  {
    getDiagram().select(elementId);
  }

  public void setCurrentSelection(ISelection selection)
  {
    // Set by the composite's setSelection each time the diagram selection changes.
    currentSelection = selection;
  }

  public ISelection currentSelection()
  {
    return currentSelection;
  }

  @Override
  public void dispose()
  {
    // Removes both listeners this editor registered before super.dispose runs.
    removeResourceListener();
    getSite().getWorkbenchWindow().getPartService().removePartListener(activationListener);
    super.dispose();
  }

  private void removeResourceListener()
  {
    if (resourceRemoveListener != null)
    {
      resourceRemoveListener.stop();
      resourceRemoveListener = null;
    }
  }

  @Override
  public IvyGlspDiagramComposite getDiagram()
  {
    return (IvyGlspDiagramComposite) super.getDiagram();
  }

  public class ActivationListener implements IPartListener
  {
    /**
     * Modification stamp for which the user declined a reload; null when nothing was declined or
     * the last answer was Reload.
     */
    private Long doNotReloadModifyStamp;

    @Override
    public void partActivated(IWorkbenchPart part)
    {
      // Activations of other parts are ignored.
      if (part.getSite().equals(getSite()))
      {
        reload();
      }
    }

    private void reload()
    {
      IProcess dataModel = IProcessManager.instance().getDataModelFor(getFile());
      if (dataModel == null)
      {
        return;
      }
      if (shouldReload(dataModel))
      {
        try
        {
          dataModel.refresh();
        }
        catch (Exception ex)
        {
          // A failed refresh is shown in an error dialog instead of propagating out of the part
          // listener.
          SwtCommonDialogs.openErrorDialog(getSite().getShell(), "Error", "Could not reload data model", ex);
        }
      }

    }

    private boolean shouldReload(IResourceDataModel dataModel)
    {
      // If the model is in sync, there is no reload. If it is out of sync and the editor is clean,
      // it reloads without asking. If it is out of sync and the editor is dirty, the user is
      // asked.
      if (!dataModel.isSynchron())
      {
        if (isDirty())
        {
          return askShouldReload(dataModel);
        }
        return true;
      }
      return false;
    }

    private boolean askShouldReload(IResourceDataModel dataModel)
    {
      var modifyStamp = dataModel.getStorage().getModificationStamp();
      // The user is asked at most once per storage change. Example: after Cancel at stamp 7, later
      // activations at stamp 7 skip the dialog, and stamp 8 asks again.
      if (modifyStamp.equals(doNotReloadModifyStamp))
      {
        return false;
      }
      var answer = SwtCommonDialogs.openQuestionDialog(getSite().getShell(), "Resource has been changed",
              "The resource file has been changed on the file system" +
                      "\nDo you want to reload the changes?",
              "Reload", "Cancel");
      if (!answer)
      {
        doNotReloadModifyStamp = dataModel.getStorage().getModificationStamp();
      }
      else
      {
        doNotReloadModifyStamp = null;
      }
      return answer;
    }

    @Override
    public void partBroughtToTop(IWorkbenchPart part)
    {
      // not used
    }

    @Override
    public void partClosed(IWorkbenchPart part)
    {
      // not used
    }

    @Override
    public void partDeactivated(IWorkbenchPart part)
    {
      // not used
    }

    @Override
    public void partOpened(IWorkbenchPart part)
    {
      // not used
    }
  }

  /**
   * Returns null for inputs that are not workspace files; getAdapter and the composite's
   * createBrowserUrl check for this.
   */
  protected IFile getEditorFile()
  {
    var input = getEditorInput();
    if (input instanceof IFileEditorInput fileInput)
    {
      return fileInput.getFile();
    }
    return null;
  }

}
