package ch.veltavan.ivy.process.io;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.BaseProcess;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.ProcessKind;
import ch.veltavan.ivy.process.model.connector.Association;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.connector.SequenceFlow;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.color.ColorVar;
import ch.veltavan.ivy.process.model.diagram.color.ColorVars;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramLane;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramPool;
import ch.veltavan.ivy.process.model.diagram.lane.EmbeddedDiagramLane;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.SizeDefaults;
import ch.veltavan.ivy.process.model.diagram.symbol.Decorator;
import ch.veltavan.ivy.process.model.diagram.symbol.Symbol;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Label;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.PositionDelta;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.element.event.boundary.BoundaryEvent;
import ch.veltavan.ivy.process.model.type.TypeInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the platform's process file format. A process is stored as plain JSON
 * ({@code .p.json}); fields are always written in the order below and fields holding their
 * default are left out, so {@code write(read(write(p)))} gives the same bytes (undo relies on it).
 *
 * <pre>
 * {
 *   "format": 1,
 *   "id": "18F0A3C2B1D4E5F6",             process GUID (16 hex digits, no '-')
 *   "name": "Main",
 *   "kind": "NORMAL",                     NORMAL | CALLABLE_SUB | WEB_SERVICE | HTML_DIALOG
 *   "namespace": "demo",                  optional
 *   "dataClass": "demo.Data",             optional
 *   "description": "...",                 optional
 *   "viewAllowed": false,                 optional, default true
 *   "colors": { "Important": "#ff5050" }, optional: the colour table, name to CSS colour
 *   "lanes": [ LANE ... ],                optional
 *   "elements": [ ELEMENT ... ],          optional
 *   "connectors": [ CONNECTOR ... ]       optional
 * }
 * LANE:      { "id": "L1", "type": "lane" | "pool", "name": "...", "start": 0, "size": 192,
 *              "color": "Important" (optional), "lanes": [ LANE ... ] (pools only, optional) }
 *              start is the absolute y of the lane, size its height.
 * ELEMENT:   { "id": "f3", "type": "Script" (a TypeInfo id), "name": "..." (optional),
 *              "description": "..." (optional), "attachedTo": "f1" (boundary events: the activity),
 *              "config": { type-specific settings, kept as written } (optional),
 *              "shape": { "x": 96, "y": 64, "w": 112, "h": 60,
 *                         "label": { "dx": 0, "dy": 27 } (optional, when not the type's default),
 *                         "color": "Important" (optional), "decorator": "res:/webContent/i.png" (optional) },
 *              embedded subprocesses also: "lanes", "elements", "connectors" as for a process }
 * CONNECTOR: { "id": "f5", "type": "SequenceFlow" | "Association", "source": "f0", "target": "f3",
 *              "name": "..." (optional), "description": "..." (optional), "config": {...} (optional),
 *              "edge": { "bends": [ { "x": 200, "y": 80 } ], "label": { "dx": 0, "dy": -10 },
 *                        "color": "Important" } (optional; each part optional) }
 * </pre>
 * Element ids are unique inside their process or embedded subprocess; the PID of an element is
 * the PID of its container plus '-' plus its id. Source and target of a connector are ids in the
 * same container. Config keys per type are documented on the element classes (e.g. Script "code",
 * RequestStart "roles", SequenceFlow "condition", embedded start/end "outer": the outer connector).
 */
public final class JsonProc {

  public static final int FORMAT = 1;

  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

  private JsonProc() {}

  public static String write(Process process) {
    return GSON.toJson(toJson(process)) + "\n";
  }

  /**
   * Reads a process. {@code name} names the source (e.g. the file) in error messages and is the
   * process name when the JSON has none.
   */
  public static Process read(String name, String json) {
    JsonObject root;
    try {
      root = JsonParser.parseString(json).getAsJsonObject();
    } catch (RuntimeException ex) {
      throw new IllegalArgumentException("'" + name + "' is no process JSON: " + ex.getMessage(), ex);
    }
    if (!root.has("id")) {
      throw new IllegalArgumentException("'" + name + "' is no process JSON: no id");
    }
    var process = new Process(str(root, "id", null));
    process.setName(str(root, "name", name));
    process.setKind(ProcessKind.valueOf(str(root, "kind", ProcessKind.NORMAL.name())));
    process.setNamespace(str(root, "namespace", ""));
    process.setDataClass(str(root, "dataClass", ""));
    process.setDescription(str(root, "description", ""));
    process.setViewAllowed(!root.has("viewAllowed") || root.get("viewAllowed").getAsBoolean());
    if (root.has("colors")) {
      var vars = new ArrayList<ColorVar>();
      root.getAsJsonObject("colors").entrySet()
              .forEach(e -> vars.add(new ColorVar(e.getKey(), e.getValue().getAsString())));
      process.setColors(new ColorVars(vars));
    }
    readContent(root, process, null);
    return process;
  }

  // ---- writing

  private static JsonObject toJson(Process process) {
    var json = new JsonObject();
    json.addProperty("format", FORMAT);
    json.addProperty("id", process.getGuid());
    json.addProperty("name", process.getName());
    json.addProperty("kind", process.getKind().name());
    opt(json, "namespace", process.getNamespace());
    opt(json, "dataClass", process.getDataType().getRawType());
    opt(json, "description", process.getDescription());
    if (!process.getPermissions().isViewAllowed()) {
      json.addProperty("viewAllowed", false);
    }
    if (!process.getColors().isEmpty()) {
      var colors = new JsonObject();
      process.getColors().stream().forEach(c -> colors.addProperty(c.getName(), c.getColor()));
      json.add("colors", colors);
    }
    writeContent(process, json);
    return json;
  }

  private static void writeContent(BaseProcess process, JsonObject json) {
    var lanes = new JsonArray();
    process.getDiagram().lanes().roots().forEach(lane -> lanes.add(toJson(lane)));
    if (!lanes.isEmpty()) {
      json.add("lanes", lanes);
    }
    var elements = new JsonArray();
    process.getNodes().forEach(node -> elements.add(toJson(node)));
    if (!elements.isEmpty()) {
      json.add("elements", elements);
    }
    var conns = new JsonArray();
    process.getConnectors().forEach(c -> conns.add(toJson(c)));
    if (!conns.isEmpty()) {
      json.add("connectors", conns);
    }
  }

  private static JsonObject toJson(DiagramLane lane) {
    var json = new JsonObject();
    json.addProperty("id", lane.getId());
    json.addProperty("type", lane instanceof DiagramPool ? "pool" : "lane");
    json.addProperty("name", lane.getName());
    json.addProperty("start", lane.getAbsoluteStart());
    json.addProperty("size", lane.getSizeInPx());
    opt(json, "color", lane.getColorName());
    if (lane instanceof DiagramPool pool && !pool.getChildLanes().isEmpty()) {
      var children = new JsonArray();
      pool.getChildLanes().forEach(child -> children.add(toJson(child)));
      json.add("lanes", children);
    }
    return json;
  }

  private static JsonObject toJson(NodeElement node) {
    var json = new JsonObject();
    json.addProperty("id", node.getId());
    json.addProperty("type", typeId(node));
    writeCommon(node, json);
    if (node instanceof BoundaryEvent boundary) {
      opt(json, "attachedTo", boundary.getActivityId());
    }
    if (node.getConfig().size() > 0) {
      json.add("config", node.getConfig().deepCopy());
    }
    DiagramShape shape = node.getShape();
    var s = new JsonObject();
    Bounds b = shape.getBounds();
    s.addProperty("x", b.getLeftX());
    s.addProperty("y", b.getTopY());
    s.addProperty("w", b.getWidth());
    s.addProperty("h", b.getHeight());
    var label = shape.getLabel().getPositionDelta();
    if (!label.equals(SizeDefaults.getLabelOffset(node.getClass()))) {
      s.add("label", delta(label));
    }
    opt(s, "color", shape.getColorName());
    if (shape.getCustomDecorator() != null) {
      s.addProperty("decorator", shape.getCustomDecorator().uri().toString());
    }
    json.add("shape", s);
    if (node instanceof EmbeddedProcessElement embedded) {
      writeContent(embedded.getEmbeddedProcess(), json);
    }
    return json;
  }

  private static JsonObject toJson(Connector connector) {
    var json = new JsonObject();
    json.addProperty("id", connector.getId());
    json.addProperty("type", typeId(connector));
    json.addProperty("source", connector.getSource().getId());
    json.addProperty("target", connector.getTarget() == null ? "" : connector.getTarget().getId());
    writeCommon(connector, json);
    if (connector.getConfig().size() > 0) {
      json.add("config", connector.getConfig().deepCopy());
    }
    var edge = new JsonObject();
    var bends = new JsonArray();
    connector.getEdge().getBendPoints().forEach(p -> {
      var point = new JsonObject();
      point.addProperty("x", p.x);
      point.addProperty("y", p.y);
      bends.add(point);
    });
    if (!bends.isEmpty()) {
      edge.add("bends", bends);
    }
    var label = connector.getEdge().getLabel().getPositionDelta();
    if (!label.equals(PositionDelta.ZERO)) {
      edge.add("label", delta(label));
    }
    opt(edge, "color", connector.getEdge().getColorName());
    if (edge.size() > 0) {
      json.add("edge", edge);
    }
    return json;
  }

  private static void writeCommon(BaseElement element, JsonObject json) {
    opt(json, "name", element.getName());
    opt(json, "description", element.getDescription());
  }

  private static String typeId(BaseElement element) {
    if (element instanceof Association) {
      return "Association";
    }
    if (element instanceof Connector) {
      return "SequenceFlow";
    }
    TypeInfo info = TypeInfo.ofElementClass(element.getClass());
    if (info == null) {
      throw new IllegalStateException("Element class not registered: " + element.getClass().getName());
    }
    return info.id();
  }

  private static JsonObject delta(PositionDelta delta) {
    var json = new JsonObject();
    json.addProperty("dx", delta.getX());
    json.addProperty("dy", delta.getY());
    return json;
  }

  private static void opt(JsonObject json, String key, String value) {
    if (value != null && !value.isEmpty()) {
      json.addProperty(key, value);
    }
  }

  // ---- reading

  /**
   * Reads lanes, elements and connectors of a JSON container into the process. With an id map,
   * ids already taken get new ones and the map records old to new ids (copying); returns the nodes
   * read.
   */
  private static List<NodeElement> readContent(JsonObject json, BaseProcess process, Map<String, String> idMap) {
    if (json.has("lanes")) {
      for (JsonElement lane : json.getAsJsonArray("lanes")) {
        readLane(lane.getAsJsonObject(), process, null);
      }
    }
    var nodes = new ArrayList<NodeElement>();
    var ids = idMap == null ? new HashMap<String, String>() : idMap;
    if (json.has("elements")) {
      for (JsonElement e : json.getAsJsonArray("elements")) {
        nodes.add(readNode(e.getAsJsonObject(), process, ids, idMap != null));
      }
    }
    for (NodeElement node : nodes) {
      if (node instanceof BoundaryEvent boundary && boundary.getActivityId() != null) {
        boundary.setActivityId(ids.getOrDefault(boundary.getActivityId(), boundary.getActivityId()));
      }
    }
    if (json.has("connectors")) {
      for (JsonElement c : json.getAsJsonArray("connectors")) {
        readConnector(c.getAsJsonObject(), process, ids, idMap != null);
      }
    }
    return nodes;
  }

  private static void readLane(JsonObject json, BaseProcess process, DiagramPool pool) {
    var diagram = process.getDiagram();
    String id = str(json, "id", null);
    int start = json.get("start").getAsInt();
    int size = json.get("size").getAsInt();
    DiagramLane lane;
    if (pool != null) {
      lane = new EmbeddedDiagramLane(diagram, pool, id, start, size);
      pool.addChildLane((EmbeddedDiagramLane) lane);
    } else if ("pool".equals(str(json, "type", "lane"))) {
      lane = new DiagramPool(diagram, id, start, size);
      diagram.lanes().addRoot(lane);
    } else {
      lane = new DiagramLane(diagram, id, start, size);
      diagram.lanes().addRoot(lane);
    }
    lane.rename(str(json, "name", ""));
    lane.setColorName(str(json, "color", null));
    if (lane instanceof DiagramPool p && json.has("lanes")) {
      for (JsonElement child : json.getAsJsonArray("lanes")) {
        readLane(child.getAsJsonObject(), process, p);
      }
    }
  }

  private static NodeElement readNode(JsonObject json, BaseProcess process, Map<String, String> ids, boolean remap) {
    String type = str(json, "type", null);
    NodeElement node = NodeElement.create(TypeInfo.fromId(type).elementClass());
    String id = str(json, "id", null);
    node.setId(id);
    readCommon(json, node);
    if (node instanceof BoundaryEvent boundary) {
      boundary.setActivityId(str(json, "attachedTo", null));
    }
    if (json.has("config")) {
      node.setConfig(json.getAsJsonObject("config").deepCopy());
    }
    if (remap && process.getElement(id) != null) {
      node.setId(null);
    }
    process.add(node);
    ids.put(id, node.getId());
    JsonObject s = json.getAsJsonObject("shape");
    DiagramShape shape = node.getShape();
    if (s != null) {
      shape.setBounds(new Bounds(s.get("x").getAsInt(), s.get("y").getAsInt(), s.get("w").getAsInt(),
              s.get("h").getAsInt()));
      if (s.has("label")) {
        readDelta(s.getAsJsonObject("label"), shape.getLabel());
      }
      shape.setColorName(str(s, "color", null));
      if (s.has("decorator")) {
        shape.setSymbol(new Symbol(shape.getSymbol().standardDecorator(),
                Decorator.fromUriString(s.get("decorator").getAsString())));
      }
    }
    if (node instanceof EmbeddedProcessElement embedded) {
      readContent(json, embedded.getEmbeddedProcess(), null);
    }
    return node;
  }

  private static void readConnector(JsonObject json, BaseProcess process, Map<String, String> ids, boolean remap) {
    Connector connector = "Association".equals(str(json, "type", "SequenceFlow")) ? new Association()
            : new SequenceFlow();
    String id = str(json, "id", null);
    String source = str(json, "source", "");
    String target = str(json, "target", "");
    connector.setId(id);
    connector.setSource(process.getElement(ids.getOrDefault(source, source)) instanceof NodeElement n ? n : null);
    connector.setTarget(process.getElement(ids.getOrDefault(target, target)) instanceof NodeElement n ? n : null);
    if (connector.getSource() == null) {
      throw new IllegalArgumentException("Connector '" + id + "' has an unknown source '" + source + "'");
    }
    readCommon(json, connector);
    if (json.has("config")) {
      connector.setConfig(json.getAsJsonObject("config").deepCopy());
    }
    if (remap && process.getElement(id) != null) {
      connector.setId(null);
    }
    process.add(connector);
    ids.put(id, connector.getId());
    JsonObject edge = json.getAsJsonObject("edge");
    if (edge != null) {
      if (edge.has("bends")) {
        var bends = new ArrayList<Position>();
        edge.getAsJsonArray("bends").forEach(p -> bends.add(new Position(p.getAsJsonObject().get("x").getAsInt(),
                p.getAsJsonObject().get("y").getAsInt())));
        connector.getEdge().setBendPoints(bends);
      }
      if (edge.has("label")) {
        readDelta(edge.getAsJsonObject("label"), connector.getEdge().getLabel());
      }
      connector.getEdge().setColorName(str(edge, "color", null));
    }
  }

  private static void readCommon(JsonObject json, BaseElement element) {
    element.setName(str(json, "name", ""));
    element.setDescription(str(json, "description", ""));
  }

  private static void readDelta(JsonObject json, Label label) {
    label.setPositionDelta(new PositionDelta(json.get("dx").getAsInt(), json.get("dy").getAsInt()));
  }

  private static String str(JsonObject json, String key, String fallback) {
    JsonElement value = json.get(key);
    return value == null || value.isJsonNull() ? fallback : value.getAsString();
  }

  // ---- copying

  /**
   * Copies nodes (with embedded content, attached boundary events and the connectors among them)
   * into the target container, keeping ids that are free there and the colours they use. Returns
   * the new top-level nodes.
   */
  public static List<NodeElement> copyInto(Collection<? extends NodeElement> nodes, BaseProcess target) {
    Set<NodeElement> all = new HashSet<>(nodes);
    for (NodeElement node : nodes) {
      node.getShape().getAttachedBoundaries().forEach(b -> all.add(b.getElement()));
    }
    var ordered = new ArrayList<NodeElement>();
    var connectors = new ArrayList<Connector>();
    var sources = new HashSet<BaseProcess>();
    all.forEach(n -> sources.add(n.getParent()));
    for (BaseProcess source : sources) {
      source.getNodes().stream().filter(all::contains).forEach(ordered::add);
      source.getConnectors().stream()
              .filter(c -> all.contains(c.getSource()) && all.contains(c.getTarget()))
              .forEach(connectors::add);
    }
    var json = new JsonObject();
    var elements = new JsonArray();
    ordered.forEach(n -> elements.add(toJson(n)));
    json.add("elements", elements);
    var conns = new JsonArray();
    connectors.forEach(c -> conns.add(toJson(c)));
    json.add("connectors", conns);
    copyColors(ordered, target);
    return readContent(json, target, new HashMap<>());
  }

  private static void copyColors(List<NodeElement> nodes, BaseProcess target) {
    var targetColors = target.getDiagram().colors();
    for (NodeElement node : nodes) {
      List<DiagramArtefact> artefacts = new ArrayList<>();
      artefacts.add(node.getShape());
      node.getOutgoing().forEach(c -> artefacts.add(c.getEdge()));
      for (DiagramArtefact artefact : artefacts) {
        String name = artefact.getColorName();
        if (name != null && targetColors.get().find(name).isEmpty() && node.getRootProcess() != null) {
          node.getRootProcess().getColors().find(name)
                  .ifPresent(var -> targetColors.set(targetColors.get().put(var)));
        }
      }
    }
  }
}
