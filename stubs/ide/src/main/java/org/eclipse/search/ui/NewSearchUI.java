package org.eclipse.search.ui;

import org.eclipse.core.runtime.NullProgressMonitor;

/** Stand-in for the IDE search view: runs a query on a thread of its own; the query shows its result. */
public final class NewSearchUI
{
  private NewSearchUI()
  {
  }

  public static void runQueryInBackground(ISearchQuery query)
  {
    // The Eclipse search UI runs the query as a job and shows its result in the search view. This
    // stub starts a plain thread instead, so the status run returns is dropped.
    new Thread(() -> query.run(new NullProgressMonitor()), "Search " + query.getLabel()).start();
  }
}
