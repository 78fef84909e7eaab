package ch.veltavan.ivy.search.restricted;

import java.util.List;

/** Stand-in for the platform's search query over fields F giving results R. */
public interface ISearchQuery<F, R>
{
  List<R> execute();
}
