/*
 * Shows a process model as a filterable outline tree in a pop-up and reports the raw PID of the
 * element the user picks. The static show opens the pop-up, gives it the process model and returns
 * a future. A mouse release or a default selection on the tree leads to selectTreeItemInEditor,
 * which completes that future and disposes the pop-up, while close cancels it. The filter box and
 * the tree share one key listener that switches PID display on or off, rewrites the info line and
 * refreshes the tree.
 */
package ch.veltavan.glsp.eclipse.editor.outline;

import ch.veltavan.ivy.process.rdm.IProcess;

import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class ProcessQuickOutlineControl extends PopUpInformationControl
{
  private static final String OUTLINE_CONTROL_ID =
          "ch.veltavan.ivy.designer.process.ui.editor.outline.ProcessQuickOutlineControl"; //$NON-NLS-1$

  private ch.veltavan.ivy.process.model.Process process;
  private FilteredTree filteredTree;
  private Text infoText;
  private final CompletableFuture<String> result = new CompletableFuture<>();

  /**
   * setInput and setFocus read filteredTree, which is only assigned when createDialogArea runs, so
   * they come after open; callers wait on the returned future rather than on the pop-up.
   */
  public static CompletableFuture<String> show(Shell parent, IProcess process)
  {
    // open dialog
    var outline = new ProcessQuickOutlineControl(parent);
    outline.open();

    // set process
    outline.setInput( process.getModel());
    outline.setFocus();
    return outline.result;
  }

  public ProcessQuickOutlineControl(Shell parent)
  {
    super(parent, SWT.RESIZE);
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    // Create the filtered tree
    createTreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL);
    Control dialogArea = getTreeViewer().getControl();

    // Add mouse and selection listener
    Tree tree = getTreeViewer().getTree();
    tree.addMouseListener(new MouseAdapter()
      {
        @Override
        public void mouseUp(MouseEvent e)
        {
          // Acts only on a left-button release while something is selected, which also ensures
          // getSelection()[0] below has an element.
          boolean treeHasNoSelections = tree.getSelectionCount() < 1;
          boolean leftMouseButtonReleased = e.button == 1;
          if (treeHasNoSelections || !leftMouseButtonReleased)
          { // no need to check for more when nothing is selected
            return;
          }

          if (tree.equals(e.getSource()))
          {
            // The item under the pointer is null on empty space, so equals fails and nothing is
            // picked; the same happens when the release lands on a different item than the
            // selected one.
            TreeItem clickedItem = tree.getItem(new Point(e.x, e.y));
            TreeItem selection = tree.getSelection()[0];
            if (selection.equals(clickedItem))
            {
              selectTreeItemInEditor();
            }
          }
        }
      });

    // A default selection, such as Enter or a double-click, picks the selected item without the
    // mouse position check.
    tree.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetDefaultSelected(SelectionEvent event)
      {
        selectTreeItemInEditor();
      }
    });

    return dialogArea;
  }

  /**
   * Takes the first selected item and expects at least one to exist. The main process node and
   * nodes with an empty raw PID are ignored and leave the pop-up open. Any other node completes
   * the future with its PID, so a node with PID "X" resolves show's future to "X", and the pop-up
   * is then disposed.
   */
  private void selectTreeItemInEditor()
  {
    var currentViewer = getTreeViewer();
    TreeItem treeItem = currentViewer.getTree().getSelection()[0];
    Object data = treeItem.getData();
    if (data instanceof BaseElementNode)
    {
      BaseElementNode node = (BaseElementNode) data;
      if (node.isMainProcessNode())
      {
        return;
      }

      String pid = node.getPid().getRawPid();
      if (StringUtils.isNotEmpty(pid))
      {
        result.complete(pid);
        dispose();
      }
    }
  }

  @Override
  public boolean close()
  {
    // Cancelling leaves an already completed future unchanged, so a PID delivered before closing
    // is kept; otherwise waiting callers see a cancellation.
    this.result.cancel(true);
    return super.close();
  }

  protected TreeViewer createTreeViewer(Composite parent, int style)
  {
    var filter = new PatternFilter();
    // The leading wildcard lets typed text match anywhere in a label, not only at its start.
    filter.setIncludeLeadingWildcard(true);
    filteredTree = new FilteredTree(parent, style, filter, true, false);
    // PID display starts off, which matches the initial info text.
    OutlineLabelProviderWithPidMatcher labelProvider = new OutlineLabelProviderWithPidMatcher();
    labelProvider.setDisplayPid(false);
    PopUpKeyListener popUpKeyListener = new PopUpKeyListener(labelProvider);
    // The same listener sits on the filter box and on the tree, so Ctrl+P works wherever focus is.
    filteredTree.getFilterControl().addKeyListener(popUpKeyListener);
    filteredTree.getViewer().getTree().addKeyListener(popUpKeyListener);

    var treeViewer = filteredTree.getViewer();
    treeViewer.setContentProvider(new OutlineContentProvider());
    treeViewer.setLabelProvider(labelProvider);
    return treeViewer;
  }

  /**
   * getText always appends the PID in angle brackets, whatever the display flag says, so matching
   * on label text can find an element by its PID; for example, "Start" with PID "X" becomes "Start
   * <X>".
   */
  private static class OutlineLabelProviderWithPidMatcher extends OutlineLabelProvider
  {
    @Override
    public String getText(Object element)
    {
      if (element instanceof BaseElementNode)
      {
        BaseElementNode node = (BaseElementNode) element;
        String pid = node.getPid().getRawPid();
        String nameAndType = node.getStyledText().getString();
        return nameAndType + " <" + pid + ">";
      }
      return super.getText(element);
    }
  }

  /**
   * Toggles the display of the PID of the elements with CTRL+P
   */
  private class PopUpKeyListener extends KeyAdapter
  {
    private static final String SHOW_PID = "Press CTRL+P to show PID"; //$NON-NLS-1$
    private static final String HIDE_PID = "Press CTRL+P to hide PID"; //$NON-NLS-1$

    private final OutlineLabelProvider labelProvider;

    public PopUpKeyListener(OutlineLabelProvider labelProvider)
    {
      this.labelProvider = labelProvider;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
      boolean ctrlPressed = (e.stateMask & SWT.CTRL) != 0;
      // SWT reports letter keys as lowercase characters in keyCode, so 'p' is the right value to
      // compare against.
      if (ctrlPressed && (char) e.keyCode == 'p')
      {
        toggleDisplayPID();
      }
    }

    /**
     * The refresh makes the tree ask the label provider again so the new flag takes effect, and
     * the info line now offers the opposite action.
     */
    private void toggleDisplayPID()
    {
      boolean doDisplay = !labelProvider.isDisplayPid();
      labelProvider.setDisplayPid(doDisplay);
      infoText.setText(doDisplay ? HIDE_PID : SHOW_PID);
      getTreeViewer().refresh();
    }

  }

  private TreeViewer getTreeViewer()
  {
    return filteredTree.getViewer();
  }

  @Override
  protected boolean hasTitleArea()
  {
    return false;
  }

  @Override
  protected boolean hasInfoArea()
  {
    return true;
  }

  @Override
  protected Control createInfoTextArea(Composite parent)
  {
    // The initial text equals SHOW_PID because PID display starts off.
    infoText = new Text(parent, 11);
    infoText.setText("Press CTRL+P to show PID");
    return infoText;
  }

  @Override
  public void setInput(Object information)
  {
    // Any other input is ignored and leaves the previous process and tree content in place.
    if (information instanceof ch.veltavan.ivy.process.model.Process)
    {
      this.process = (ch.veltavan.ivy.process.model.Process) information;
      var currentViewer = getTreeViewer();
      currentViewer.setInput(process);
      // Expands the tree to level 2 instead of leaving it fully collapsed.
      currentViewer.expandToLevel(2);
    }
  }

  @Override
  public boolean hasContents()
  {
    // Reports contents only after setInput has accepted a Process.
    if (process != null)
    {
      return true;
    }
    return false;
  }

  @Override
  protected String getId()
  {
    return OUTLINE_CONTROL_ID;
  }

  @Override
  public void setFocus()
  {
    // Forces focus onto the pop-up shell first and then hands it to the filtered tree, so key
    // presses reach the pop-up.
    getShell().forceFocus();
    filteredTree.setFocus();
  }

  @Override
  protected Point getDefaultSize()
  {
    // Default pop-up size in pixels: width 500 and height 300.
    return new Point(500, 300);
  }
}
