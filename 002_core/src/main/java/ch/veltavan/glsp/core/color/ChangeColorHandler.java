/*
 * Applies a color to the selected edges, shapes and lanes through a ColorizeCommand, or deletes a
 * color from the diagram's color list when no color name is given.
 */
package ch.veltavan.glsp.core.color;

import ch.veltavan.glsp.core.handler.AbstractIvyOperationHandler;
import ch.veltavan.ivy.process.edit.command.visual.ColorizeCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.color.ColorVar;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.glsp.server.actions.ActionDispatcher;

public class ChangeColorHandler extends AbstractIvyOperationHandler<ChangeColorOperation>
{
  protected @Inject ActionDispatcher dispatcher;

  protected ChangeColorHandler()
  {
    super(ChangeColorOperation.class, "Change Color");
  }

  @Override
  protected Runnable createRunnable(ChangeColorOperation operation, Diagram diagram)
  {
    return () -> {
      var command = getCommand(operation, diagram);
      if (command != null)
      {
        command.execute();
      }
    };
  }

  protected ColorizeCommand getCommand(ChangeColorOperation operation, Diagram diagram)
  {
    // A blank name means removal: the old color is dropped from the diagram's color list and null
    // is returned, so the runnable executes no command.
    if (StringUtils.isBlank(operation.getColorName()))
    {
      diagram.colors().set(diagram.colors().get().remove(operation.getOldColor()));
      return null;
    }

    // Edges, shapes and lanes are searched together and matched by raw PID against the operation's
    // element ids; ids with no match are simply ignored.
    List<DiagramArtefact> diagramArtefacts = List.<List<? extends DiagramArtefact>> of(
            diagram.getEdges(),
            diagram.getShapes(),
            diagram.lanes().all()).stream()
            .<DiagramArtefact> flatMap(Collection::stream)
            .filter(e -> operation.getElementIds().contains(e.getPid().getRawPid()))
            .collect(Collectors.toList());
    // Every matched artefact gets the same named color.
    return new ColorizeCommand(
            diagramArtefacts,
            new ColorVar(operation.getColorName(), operation.getColor()));
  }

}
