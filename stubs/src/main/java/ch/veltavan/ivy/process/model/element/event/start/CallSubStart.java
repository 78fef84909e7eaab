package ch.veltavan.ivy.process.model.element.event.start;

/** Stand-in for the platform's start of a callable sub process. */
public class CallSubStart extends CallableStartEvent {
}
