package ch.veltavan.glsp.core.execution.action;

/**
 * How often one element ran, and whether its last run failed.
 */
public record ElementExecution(String elementId, int count, boolean failed)
{
}
