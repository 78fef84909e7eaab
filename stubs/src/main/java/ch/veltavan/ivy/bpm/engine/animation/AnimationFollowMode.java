package ch.veltavan.ivy.bpm.engine.animation;

/**
 * Stand-in for the engine's animation follow modes: which processes the editor follows (jumps into)
 * while a request runs. NO_FOLLOW keeps the editor where it is.
 */
public enum AnimationFollowMode
{
  FOLLOW_ALL_PROCESSES,
  DO_NOT_ENTER_DIALOG_PROCESSES,
  FOLLOW_ONLY_OPEN_PROCESSES,
  NO_FOLLOW
}
