package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.process.model.element.value.Output;

/** Stand-in for the platform's element with an output script. */
public interface ScriptableOutput {

  Output getOutput();
}
