/*
 * Keeps the last selection it was given and passes each new one to every registered listener as a
 * SelectionChangedEvent from this provider. getSelection returns null until setSelection is first
 * called.
 */
package ch.veltavan.glsp.eclipse.editor.outline;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class ProcessSelectionProvider implements ISelectionProvider
{
  private final ListenerList<ISelectionChangedListener> selectionChangedListeners = new ListenerList<>();
  private ISelection selection;

  @Override
  public ISelection getSelection()
  {
    return selection;
  }

  @Override
  public void setSelection(ISelection selection)
  {
    // The selection is stored before listeners are notified, so any listener that calls
    // getSelection sees the new value; there is no equality check, so setting the same selection
    // again notifies again.
    this.selection = selection;
    SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
    selectionChangedListeners.forEach(l -> l.selectionChanged(event));
  }

  @Override
  public void removeSelectionChangedListener(ISelectionChangedListener listener)
  {
    selectionChangedListeners.remove(listener);
  }

  @Override
  public void addSelectionChangedListener(ISelectionChangedListener listener)
  {
    selectionChangedListeners.add(listener);
  }
}
