package ch.veltavan.ivy.process.model.diagram;

import ch.veltavan.ivy.process.model.diagram.color.ArtefactColor;
import ch.veltavan.ivy.process.model.diagram.value.Label;
import ch.veltavan.ivy.process.model.value.PID;

/** Stand-in for the platform's visible diagram part (shape, edge, lane): PID, label and colour. */
public abstract class DiagramArtefact {

  private String colorName;

  public abstract PID getPid();

  public abstract Label getLabel();

  public abstract Diagram getDiagram();

  public ArtefactColor color() {
    return new ArtefactColor(this);
  }

  /** The name of the artefact's colour in the process colours; null for the default colour. */
  public String getColorName() {
    return colorName;
  }

  public void setColorName(String colorName) {
    this.colorName = colorName == null || colorName.isBlank() ? null : colorName;
  }
}
