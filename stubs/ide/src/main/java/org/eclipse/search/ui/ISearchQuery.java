package org.eclipse.search.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/** Stand-in for the IDE search view's query (the search view needs a running workbench). */
public interface ISearchQuery
{
  /**
   * Unlike the Eclipse interface, which also declares canRerun, canRunInBackground and
   * getSearchResult, this stub asks only for run and getLabel.
   */
  IStatus run(IProgressMonitor monitor);

  String getLabel();
}
