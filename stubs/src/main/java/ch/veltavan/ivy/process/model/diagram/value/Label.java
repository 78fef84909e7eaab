package ch.veltavan.ivy.process.model.diagram.value;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Stand-in for the platform's diagram label: the text shown for an artefact (read from and written
 * to the artefact's name) and its offset from the artefact.
 */
public final class Label {

  private final Supplier<String> text;
  private final Consumer<String> textChange;
  private PositionDelta positionDelta;

  public Label(Supplier<String> text, Consumer<String> textChange, PositionDelta positionDelta) {
    this.text = text;
    this.textChange = textChange;
    this.positionDelta = positionDelta;
  }

  public String getText() {
    return text.get();
  }

  public void setText(String newText) {
    textChange.accept(newText == null ? "" : newText);
  }

  public PositionDelta getPositionDelta() {
    return positionDelta;
  }

  public void setPositionDelta(PositionDelta positionDelta) {
    this.positionDelta = positionDelta;
  }
}
