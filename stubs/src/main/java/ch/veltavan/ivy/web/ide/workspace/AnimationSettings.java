package ch.veltavan.ivy.web.ide.workspace;

import ch.veltavan.ivy.bpm.engine.animation.AnimationFollowMode;

/**
 * Stand-in for the web IDE's animation settings of a workspace: whether executions are animated and
 * which processes are followed.
 */
public record AnimationSettings(boolean animate, AnimationFollowMode animationFollowMode)
{
}
