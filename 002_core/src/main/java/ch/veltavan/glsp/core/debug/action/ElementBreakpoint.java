package ch.veltavan.glsp.core.debug.action;

/**
 * One breakpoint of a diagram: the element it is set on, its condition, and whether it is
 * disabled.
 */
public record ElementBreakpoint(String elementId, String condition, boolean disabled)
{
}
