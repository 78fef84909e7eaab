package ch.veltavan.ivy.process.model.connector;

/** Stand-in for the platform's association: connects an annotation to the element it describes. */
public class Association extends Connector {
}
