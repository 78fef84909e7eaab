/*
 * Outline page that shows a process tree and passes selections between the outline and the process
 * editor. It listens to the process manager for changes to its own process and rebuilds the tree
 * input on the SWT thread. Selections from the editor's process selection provider are mirrored
 * into the tree, and tree selections are unwrapped to model elements before being passed on. A
 * flag stops a mirrored selection from echoing back. Listeners added by anonymous classes inside
 * IvyGlspDiagramEditor are remembered so dispose can remove them.
 */
package ch.veltavan.glsp.eclipse.editor.outline;

import ch.veltavan.awt.swt.SwtRunnable;
import ch.veltavan.glsp.eclipse.editor.IvyGlspDiagramEditor;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.process.rdm.IProcessManager;
import ch.veltavan.ivy.resource.datamodel.IResourceDataModelEvent;
import ch.veltavan.ivy.resource.datamodel.IResourceDataModelListener;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class ProcessOutlinePage extends ContentOutlinePage
        implements ISelectionChangedListener {

  /**
   * Level 2 expands the top nodes, so the root process's direct children are visible.
   */
  private static final int EXPAND_ROOT_PROCESS_LEVEL = 2;
  private final IProcess process;
  private final ProcessResourceDataModelListener processChangeListener;
  /**
   * Set while a selection is being handled, so events raised by that handling are ignored.
   */
  private boolean changeSelection = false;
  private final Set<ISelectionChangedListener> processEditorListeners = new HashSet<>();

  public ProcessOutlinePage(IProcess process) {
    this.process = process;
    this.processChangeListener = new ProcessResourceDataModelListener(process,
            this::processElementChanged);
  }

  @Override
  public void createControl(Composite parent) {
    super.createControl(parent);
    TreeViewer treeViewer = getTreeViewer();
    treeViewer.setContentProvider(new OutlineContentProvider());
    treeViewer.setLabelProvider(new OutlineLabelProvider());
    // The input is the process model, which the content provider turns into the package node and
    // the root node.
    treeViewer.setInput(process.getModel());
    treeViewer.expandToLevel(EXPAND_ROOT_PROCESS_LEVEL);
  }

  /**
   * The refresh is deferred to the SWT thread; by the time it runs the page may already be
   * disposed, which is why the viewer and control are checked first.
   */
  private void processElementChanged() {
    new SwtRunnable() {
      @Override
      public void run() {
        TreeViewer treeViewer = getTreeViewer();
        if (treeViewer == null) {
          return;
        }

        Control control = treeViewer.getControl();
        if (control == null || control.isDisposed()) {
          return;
        }
        // Setting the input again rebuilds the tree collapsed, so it is expanded again afterwards.
        treeViewer.setInput(process.getModel());
        treeViewer.expandToLevel(EXPAND_ROOT_PROCESS_LEVEL);
      }
    }.asyncExec();
  }

  @Override
  public void dispose() {
    // Unregisters from the process manager so a closed page gets no more change events, then
    // detaches the remembered editor listeners.
    processChangeListener.stop();
    for (var processEditorListener : processEditorListeners) {
      removeSelectionChangedListener(processEditorListener);
    }
  }

  @Override
  public void addSelectionChangedListener(ISelectionChangedListener listener) {
    // Only anonymous listeners declared inside IvyGlspDiagramEditor are tracked for removal; every
    // listener is still registered with the superclass.
    var listenerClass = listener.getClass();
    if (listenerClass.isAnonymousClass()
            && listenerClass.getEnclosingClass().equals(IvyGlspDiagramEditor.class)) {
      processEditorListeners.add(listener);
    }
    super.addSelectionChangedListener(listener);
  }

  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    if (changeSelection) { // prevent re-entrant selectionChanged() calls
      return;
    }
    try {
      // Set before mirroring, so the tree selection event caused by selectInTree returns early
      // instead of going back to the editor; finally clears it even if an exception is thrown.
      changeSelection = true;

      Object source = event.getSource();
      Object firstElement;
      // A selection from the editor is mirrored only if its first element is a BaseElement; the
      // new node equals the existing tree node for that element, so the viewer can find it.
      if (source instanceof ProcessSelectionProvider) {
        ISelection selection = event.getSelection();
        if (selection instanceof IStructuredSelection) {
          IStructuredSelection structuredSelection = (IStructuredSelection) selection;
          firstElement = structuredSelection.getFirstElement();
          if (firstElement instanceof BaseElement) {
            BaseElement element = (BaseElement) firstElement;
            selectInTree(new BaseElementNode(element));
          }
        }
        return;
      }

      // A tree selection of a node is replaced by its model element, so listeners receive elements
      // rather than outline nodes.
      if (source instanceof ISelectionProvider) {
        ISelectionProvider selectionProvider = (ISelectionProvider) source;
        firstElement = event.getStructuredSelection().getFirstElement();
        if (firstElement instanceof BaseElementNode) {
          BaseElementNode node = (BaseElementNode) firstElement;
          StructuredSelection newStructuredSelection = new StructuredSelection(node.getBaseElement());
          super.selectionChanged(new SelectionChangedEvent(selectionProvider, newStructuredSelection));
          return;
        }
      }
      // Any other event is forwarded unchanged.
      super.selectionChanged(event);
    } finally {
      changeSelection = false;
    }
  }

  private void selectInTree(BaseElementNode nodeToSelect) {
    TreeViewer treeViewer = getTreeViewer();
    if (treeViewer != null) {
      treeViewer.setSelection(new StructuredSelection(nodeToSelect));
    }
  }

  private static class ProcessResourceDataModelListener implements IResourceDataModelListener {

    private final IProcess process;
    private final Runnable processElementChanged;

    /**
     * Registers itself as soon as it is constructed; stop() must be called to unregister it.
     */
    public ProcessResourceDataModelListener(IProcess process, Runnable processElementChanged) {
      this.process = process;
      this.processElementChanged = processElementChanged;
      IProcessManager.instance().addResourceDataModelListener(this);
    }

    private void stop() {
      IProcessManager.instance().removeResourceDataModelListener(this);
    }

    @Override
    public void dataModelChanged(IResourceDataModelEvent event) {
      Object source = event.getTransientChangeSource();
      // Only events whose transient change source equals this page's process trigger a refresh.
      if (source instanceof IProcess && source.equals(this.process)) {
        this.processElementChanged.run();
      }
    }
  }

}
