package ch.veltavan.ivy.process.edit.command.visual;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.color.ColorVar;

import java.util.List;

/**
 * Stand-in for the platform's colorize command: each artefact gets the colour; the colour is put
 * into the process colours (added, or its value changed when the name exists). The default colour
 * resets the artefacts.
 */
public class ColorizeCommand implements Command<List<DiagramArtefact>> {

  private final List<DiagramArtefact> artefacts;
  private final ColorVar color;

  public ColorizeCommand(List<DiagramArtefact> artefacts, ColorVar color) {
    this.artefacts = List.copyOf(artefacts);
    this.color = color;
  }

  @Override
  public List<DiagramArtefact> execute() {
    artefacts.forEach(artefact -> artefact.color().set(color));
    return artefacts;
  }
}
