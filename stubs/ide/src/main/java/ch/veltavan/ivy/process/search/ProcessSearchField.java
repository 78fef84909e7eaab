package ch.veltavan.ivy.process.search;

/** Stand-in for the platform's searchable process fields. */
public enum ProcessSearchField
{
  PROCESS_CALL, EXCEPTION_CALL
}
