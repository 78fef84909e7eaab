package ch.veltavan.ivy.process.edit.command.crud;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramLane;

import java.util.List;

/**
 * Stand-in for the platform's delete lane command: the lanes are removed from their diagram (a
 * pool with its lanes); the elements drawn on them stay where they are.
 */
public class DeleteLaneCommand implements Command<List<DiagramLane>> {

  private final List<DiagramLane> lanes;

  public DeleteLaneCommand(List<DiagramLane> lanes) {
    this.lanes = List.copyOf(lanes);
  }

  @Override
  public List<DiagramLane> execute() {
    lanes.forEach(DiagramLane::remove);
    return lanes;
  }
}
