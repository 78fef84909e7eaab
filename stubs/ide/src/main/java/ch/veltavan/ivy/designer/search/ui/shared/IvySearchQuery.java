package ch.veltavan.ivy.designer.search.ui.shared;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.search.ProcessSearchField;
import ch.veltavan.ivy.process.search.ProcessSearchableSystem;
import ch.veltavan.ivy.search.restricted.ISearchQuery;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.search.ui.ISearchResult;

/** Stand-in for the designer's search query shown in the search view. */
public class IvySearchQuery implements org.eclipse.search.ui.ISearchQuery
{
  public IvySearchQuery(ProcessSearchableSystem system, ISearchQuery<ProcessSearchField, BaseElement> query, String scope)
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }

  @Override
  public IStatus run(IProgressMonitor monitor)
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }

  @Override
  public String getLabel()
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }

  @Override
  public boolean canRerun()
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }

  @Override
  public boolean canRunInBackground()
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }

  @Override
  public ISearchResult getSearchResult()
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }
}
