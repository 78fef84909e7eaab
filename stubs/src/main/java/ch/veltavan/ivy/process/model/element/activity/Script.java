package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.element.ScriptableOutput;
import ch.veltavan.ivy.process.model.element.value.Output;

/** Stand-in for the platform's script activity; config "code" holds the script. */
public class Script extends Activity implements ScriptableOutput {

  @Override
  public Output getOutput() {
    return new Output(attr("code"));
  }

}
