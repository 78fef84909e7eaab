/*
 * Describes the "ivy-glsp-process" diagram to the GLSP server: the default EMF type mappings, one
 * shape hint for "node" and one edge hint for "edge" that links node to node. Client layout and
 * animated updates are both turned off.
 */
package ch.veltavan.glsp.core;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.glsp.graph.DefaultTypes;
import org.eclipse.glsp.graph.GraphExtension;
import org.eclipse.glsp.server.diagram.DiagramConfiguration;
import org.eclipse.glsp.server.types.EdgeTypeHint;
import org.eclipse.glsp.server.types.ShapeTypeHint;

public class IvyGlspDiagramConfiguration implements DiagramConfiguration {

  @Override
  public String getDiagramType() {
    // Must match IvyGlspDiagramModule.getDiagramType, which returns the same string.
    return "ivy-glsp-process";
  }

  @Override
  public Map<String, EClass> getTypeMappings() {
    return DefaultTypes.getDefaultTypeMappings();
  }

  @Override
  public List<ShapeTypeHint> getShapeTypeHints() {
    // Arguments in order: repositionable, deletable and resizable are on, and reparentable is off,
    // so nodes cannot be moved into other parents.
    return List.of(new ShapeTypeHint("node", true, true, true, false));
  }

  @Override
  public List<EdgeTypeHint> getEdgeTypeHints() {
    // Edges are repositionable, deletable and routable, and may only run from a "node" source to a
    // "node" target.
    return List
            .of(new EdgeTypeHint("edge", true, true, true, List.of("node"), List.of("node")));
  }

  @Override
  public boolean needsClientLayout() {
    return false;
  }

  @Override
  public Optional<GraphExtension> getGraphExtension() {
    return Optional.empty();
  }

  @Override
  public boolean animatedUpdate() {
    return false;
  }

}
