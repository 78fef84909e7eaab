package ch.veltavan.ivy.process.search;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.search.restricted.ISearchQuery;
import ch.veltavan.ivy.search.restricted.SearchScope;

/** Stand-in for the platform's process search. */
public final class ProcessSearchableSystem
{
  public static ProcessSearchableSystem instance()
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }

  public ISearchQuery<ProcessSearchField, BaseElement> createSearchQuery(String pid, SearchScope<ProcessSearchField> scope)
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }
}
