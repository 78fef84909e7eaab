/*
 * Converts process model objects into GLSP graph elements. Lanes and pools become nodes with a
 * side label. Node elements become nodes with icon, label, color and info args, plus child nodes
 * for boundary events. Connectors become edges with routing points, a router kind and a label.
 * Every element's id is the raw PID of its artefact, and each label id puts the "label-" prefix
 * before its owner's id.
 */
package ch.veltavan.glsp.core.model;

import ch.veltavan.glsp.core.GlspTypes;
import ch.veltavan.glsp.core.util.DiagramConverter;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.edge.DiagramEdge;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramLane;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramPool;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.SizeDefaults;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Label;
import ch.veltavan.ivy.process.model.diagram.value.Line;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.PositionDelta;
import ch.veltavan.ivy.process.model.diagram.value.Size;
import ch.veltavan.ivy.process.model.diagram.value.Waypoints;
import ch.veltavan.ivy.process.model.element.ThirdPartyElement;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.Strings;
import org.eclipse.glsp.graph.GEdge;
import org.eclipse.glsp.graph.GLabel;
import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.graph.GNode;
import org.eclipse.glsp.graph.GPoint;
import org.eclipse.glsp.graph.GShapeElement;
import org.eclipse.glsp.graph.builder.impl.GEdgeBuilder;
import org.eclipse.glsp.graph.builder.impl.GLabelBuilder;
import org.eclipse.glsp.graph.builder.impl.GNodeBuilder;
import org.eclipse.glsp.server.actions.GhostElement;

public class GModelHelper
{

  public static final String LABEL_ID_PREFIX = "label-";
  public static final String KNOWN_THRIDPARTY_ELEMENT = "RuleActivity";

  /**
   * Position and width are supplied by the caller, while the height always comes from
   * lane.getSizeInPx(). The label is 30 wide and as tall as the lane.
   */
  public static GModelElement createGLane(DiagramLane lane, int startPosX, int startPosY, int laneWidth)
  {
    var laneId = lane.getPid().getRawPid();
    var bounds = new Bounds(
            new Position(startPosX, startPosY),
            new Size(laneWidth, lane.getSizeInPx()));
    var gLabel = new GLabelBuilder()
            .type("lanes:label")
            .id(LABEL_ID_PREFIX + laneId)
            .text(lane.getName())
            .size(30, lane.getSizeInPx())
            .build();
    var type = lane instanceof DiagramPool ? "lanes:pool" : "lanes:lane";
    var gNode = new GNodeBuilder()//
            .id(laneId)
            .type(type)
            .position(DiagramConverter.toGPoint(bounds.getTopLeft()))
            .size(DiagramConverter.toGDimension(bounds.getSize()))
            .add(gLabel)
            .build();

    addColor(lane, gNode);
    return gNode;
  }

  /**
   * The boundary's top-left is turned into a point relative to the parent node's position, because
   * the boundary is added as a child of that node.
   */
  private static GNode createGNodeOf(GShapeElement gNodeParent, NodeElement boundaryElement)
  {
    var boundaryShape = boundaryElement.getShape();
    var relativeGPoint = DiagramConverter.toRelativeGPoint(gNodeParent.getPosition(),
            boundaryShape.getBounds().getTopLeft());
    return createGNode(boundaryElement, boundaryShape, relativeGPoint);
  }

  /**
   * The ghost node has only a type and the default size for the element class; no id or position
   * is set.
   */
  public static GhostElement createGhostElement(TypeInfo type)
  {
    var defaultSize = SizeDefaults.getSize(type.elementClass());

    var gNode = new GNodeBuilder()//
            .type(GlspTypes.typeOf(type).full())
            .size(DiagramConverter.toGDimension(defaultSize))
            .build();
    return new GhostElement(gNode);
  }

  /**
   * A top-level node uses the absolute top-left of its shape. A null boundaries list adds no
   * children.
   */
  public static GNode createGNode(NodeElement element, List<? extends NodeElement> boundaries)
  {
    var shape = element.getShape();
    GPoint gPoint = DiagramConverter.toGPoint(shape.getBounds().getTopLeft());

    var gNode = createGNode(element, shape, gPoint);
    addBoundaryEvents(gNode, boundaries);
    return gNode;
  }

  private static GNode createGNode(NodeElement element, DiagramShape shape, GPoint gPoint)
  {
    var nodeId = shape.getPid().getRawPid();
    var bounds = shape.getBounds();
    var gNode = new GNodeBuilder()//
            .id(nodeId)
            .type(gNodeType(element))
            .position(gPoint)
            .size(DiagramConverter.toGDimension(bounds.getSize()))
            .build();
    // The args are set in this order: icon, then the label child, then color, then node info.
    GModelIconHelper.addIcon(shape, gNode);
    createNodeLabel(gNode, shape);
    addColor(shape, gNode);
    GModelInfoHelper.addNodeInfo(element, gNode);
    return gNode;
  }

  private static String gNodeType(BaseElement element)
  {
    var type = GlspTypes.typeOf(element);
    // A third-party element whose type id ends in "RuleActivity", compared case-insensitively (so
    // "x:ruleactivity" matches), keeps its full type. Any other third-party element gets the
    // generic third-party type.
    if (element instanceof ThirdPartyElement)
    {
      // known type?
      if (Strings.CI.endsWith(type.id(), KNOWN_THRIDPARTY_ELEMENT))
      {
        return type.full();
      }
      return type.thirdPartyGeneric();
    }
    else
    {
      return type.full();
    }
  }

  private static void addBoundaryEvents(GNode gNode, List<? extends NodeElement> boundaries)
  {
    if (boundaries == null)
    {
      return;
    }
    boundaries.stream()
            .map(boundary -> createGNodeOf(gNode, boundary))
            .forEach(boundary -> gNode.getChildren().add(boundary));
  }

  public static GEdge createGEdge(Connector connector)
  {
    var edgeId = connector.getPid().getRawPid();
    var gEdge = new GEdgeBuilder()//
            .id(edgeId)
            .type(GlspTypes.getEdgeType(connector.getClass()))
            .sourceId(connector.getSource().getPid().getRawPid())
            .targetId(Optional.ofNullable(connector.getTarget()).map(BaseElement::getPid).map(PID::getRawPid).orElse(""))
            .addRoutingPoints(createRoutingPoints(connector))
            .routerKind(routerKind(connector))
            .build();
    // Every edge carries the arg edgePadding with the value 5.
    gEdge.getArgs().put("edgePadding", 5);

    DiagramEdge diagramEdge = connector.getEdge();
    createEdgeLabel(gEdge, diagramEdge.getLabel());
    addColor(diagramEdge, gEdge);
    GModelInfoHelper.addEdgeInfo(connector, gEdge);
    return gEdge;
  }

  private static String routerKind(Connector connector)
  {
    Waypoints waypoints = connector.getWaypoints();
    // With two or fewer segments the result is always "polyline". Otherwise the segments between
    // index 1 and segments()-2 are tested. For 4 segments that means 1 and 2, leaving the first
    // and last unchecked, and "manhattan" is returned only if all of the tested segments are
    // straight.
    if (waypoints.segments() > 2)
    {
      // all middle segments are straight -> manhattan routing
      boolean straight = waypoints.segmentsBetween(1, waypoints.segments() - 2)
              .segmentLines().stream()
              .allMatch(Line::isStraight);
      if (straight)
      {
        return "manhattan";
      }
    }
    return "polyline";
  }

  private static List<GPoint> createRoutingPoints(Connector connector)
  {
    // Only bend positions become routing points; the end points come from the source and target
    // ids.
    return connector.getWaypoints().getBendPositions().stream()
            .map(DiagramConverter::toGPoint)
            .toList();
  }

  static void createNodeLabel(GShapeElement gNode, DiagramShape shape)
  {
    // Node types beginning with "activity" get an "activity-label"; every other node gets a plain
    // "label". The label's position is the label's delta, and its size equals the whole node's
    // size.
    var type = gNode.getType().startsWith("activity") ? "activity-label" : "label";
    var gLabel = new GLabelBuilder()
            .id("label-" + gNode.getId())
            .type(type)
            .build();
    Label label = shape.getLabel();
    PositionDelta relPosition = label.getPositionDelta();
    gLabel.setPosition(DiagramConverter.toGPoint(relPosition.getX(), relPosition.getY()));
    setLabelText(gLabel, label);
    gLabel.setSize(DiagramConverter.toGDimension(shape.getBounds().getSize()));
    gNode.getChildren().add(gLabel);
  }

  private static void createEdgeLabel(GEdge gEdge, Label label)
  {
    var gLabel = new GLabelBuilder()
            .id("label-" + gEdge.getId())
            .type("edge:label")
            .build();
    var relPosition = label.getPositionDelta();
    gLabel.setPosition(DiagramConverter.toGPoint(relPosition.getX(), relPosition.getY()));
    setLabelText(gLabel, label);
    // Edge labels always get a fixed size of 30 by 20, whatever their text.
    gLabel.setSize(DiagramConverter.toGDimension(new Size(30, 20)));
    gEdge.getChildren().add(gLabel);
  }

  private static void setLabelText(GLabel gLabel, Label label)
  {
    gLabel.setText(label.getText());
  }

  private static void addColor(DiagramArtefact artefact, GModelElement gElement)
  {
    // The artefact's color is stored as a CSS value under the "color" arg, read by both nodes and
    // edges.
    gElement.getArgs().put("color", artefact.color().getVar().getCss());
  }

}
