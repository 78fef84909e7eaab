package ch.veltavan.ivy.web.ide.workspace;

import ch.veltavan.ivy.bpm.engine.animation.AnimationFollowMode;

/**
 * Stand-in for the web IDE's animation settings of a workspace: whether executions are animated,
 * which processes are followed and the animation speed (0 slowest .. 100 fastest).
 */
public record AnimationSettings(boolean animate, AnimationFollowMode animationFollowMode, int speed)
{
}
