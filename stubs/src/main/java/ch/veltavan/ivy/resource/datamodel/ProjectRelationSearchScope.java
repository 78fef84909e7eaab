package ch.veltavan.ivy.resource.datamodel;

/** Stand-in for the platform's scope of a search over projects. */
public enum ProjectRelationSearchScope {
  CURRENT_AND_ALL_REQUIRED_PROJECTS
}
