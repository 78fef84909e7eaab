package org.eclipse.search.ui;

/** Stand-in for the IDE search view's result of a query. */
public interface ISearchResult
{
  String getLabel();
}
