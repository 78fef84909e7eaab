package ch.veltavan.ivy.process.model.diagram.color;

import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;

/** Stand-in for the platform's colour accessor of one artefact; the artefact stores the colour name. */
public final class ArtefactColor {

  private final DiagramArtefact artefact;

  public ArtefactColor(DiagramArtefact artefact) {
    this.artefact = artefact;
  }

  /** The colour the artefact names, looked up in the process colours; DEFAULT if none or unknown. */
  public ColorVar getVar() {
    String name = artefact.getColorName();
    if (name == null) {
      return ColorVar.DEFAULT;
    }
    return artefact.getDiagram().colors().get().find(name).orElse(ColorVar.DEFAULT);
  }

  /** Sets the colour (null or DEFAULT resets it); a colour not yet in the process colours is added to them. */
  public void set(ColorVar var) {
    if (var == null || var.isDefault()) {
      artefact.setColorName(null);
      return;
    }
    var colors = artefact.getDiagram().colors();
    colors.set(colors.get().put(var));
    artefact.setColorName(var.getName());
  }
}
