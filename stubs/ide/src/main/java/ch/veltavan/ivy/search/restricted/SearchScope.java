package ch.veltavan.ivy.search.restricted;

import ch.veltavan.ivy.project.model.Project;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the platform's search scope and its builder: a field, a project and optionally the projects depending on it. */
public final class SearchScope<F>
{
  private final F field;
  private Project project;
  private boolean dependents;

  private SearchScope(F field)
  {
    this.field = field;
  }

  public static <F> SearchScope<F> create(F field)
  {
    return new SearchScope<>(field);
  }

  public SearchScope<F> searchInProject(Project searched)
  {
    project = searched;
    return this;
  }

  public SearchScope<F> searchInDependentProjects()
  {
    dependents = true;
    return this;
  }

  public SearchScope<F> build()
  {
    return this;
  }

  public F field()
  {
    return field;
  }

  /** The project first, then those depending on it. */
  public List<Project> projects()
  {
    var projects = new ArrayList<>(List.of(project));
    if (dependents)
    {
      projects.addAll(project.getAllDependentProjects());
    }
    return projects;
  }

  public String getSearchInProjectsScopeString()
  {
    return projects().stream().map(Project::getName).toList().toString();
  }
}
