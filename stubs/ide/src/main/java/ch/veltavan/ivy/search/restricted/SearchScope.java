package ch.veltavan.ivy.search.restricted;

import ch.veltavan.ivy.project.model.Project;

/** Stand-in for the platform's search scope and its builder. */
public final class SearchScope<F>
{
  public static <F> SearchScope<F> create(F field)
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }

  public SearchScope<F> searchInProject(Project project)
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }

  public SearchScope<F> searchInDependentProjects()
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }

  public SearchScope<F> build()
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }

  public String getSearchInProjectsScopeString()
  {
    throw new UnsupportedOperationException("job 20: search callers");
  }
}
