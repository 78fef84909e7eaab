package ch.veltavan.ivy.designer.search.ui.shared;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.search.ProcessSearchField;
import ch.veltavan.ivy.process.search.ProcessSearchableSystem;
import ch.veltavan.ivy.search.restricted.ISearchQuery;
import ch.veltavan.stubs.ide.Designer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** Stand-in for the designer's search query in the search view: runs the process search and shows what it found. */
public class IvySearchQuery implements org.eclipse.search.ui.ISearchQuery
{
  private final ISearchQuery<ProcessSearchField, BaseElement> query;
  private final String scope;

  public IvySearchQuery(ProcessSearchableSystem system, ISearchQuery<ProcessSearchField, BaseElement> query, String scope)
  {
    this.query = query;
    this.scope = scope;
  }

  @Override
  public IStatus run(IProgressMonitor monitor)
  {
    var found = query.execute();
    Designer.show("search " + getLabel() + " (" + found.size() + "): " + found.stream()
            .map(element -> element.getPid().getRawPid() + " '" + element.getName() + "'").toList());
    return Status.OK_STATUS;
  }

  @Override
  public String getLabel()
  {
    return "callers in " + scope;
  }
}
