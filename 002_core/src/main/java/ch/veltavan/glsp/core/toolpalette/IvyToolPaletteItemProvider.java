/*
 * Builds the main tool bar palette. It has one group per element group, each listing the types
 * that group offers for the root process's kind, followed by a swimlane group with pool and lane
 * and an annotation group. Element items carry a node creation action with a ghost element of
 * their type. Swimlane items get ids from an instance counter.
 */
package ch.veltavan.glsp.core.toolpalette;

import ch.veltavan.glsp.core.GlspTypes;
import ch.veltavan.glsp.core.model.GModelHelper;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.process.model.ProcessAnnotation;
import ch.veltavan.ivy.process.model.ProcessKind;
import ch.veltavan.ivy.process.model.type.ElementGroup;
import ch.veltavan.ivy.process.model.type.TypeInfo;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.glsp.server.actions.TriggerElementCreationAction;
import org.eclipse.glsp.server.actions.TriggerNodeCreationAction;
import org.eclipse.glsp.server.features.toolpalette.PaletteItem;
import org.eclipse.glsp.server.features.toolpalette.ToolPaletteItemProvider;
import org.eclipse.glsp.server.model.GModelState;

/**
 * Provides the tool bar palette: the element groups for the current process kind, swimlanes and annotations.
 */
public class IvyToolPaletteItemProvider implements ToolPaletteItemProvider {

  private static final String CONTEXT_ID = "ivy-tool-bar";

  @Inject
  protected GModelState modelState;

  /**
   * Increments on every create call and is never reset. Swimlane ids therefore change between
   * requests, for example palette-item0 and palette-item1, then palette-item2 and palette-item3.
   */
  private int counter;

  @Override
  public String getContextId() {
    return CONTEXT_ID;
  }

  @Override
  public List<PaletteItem> getItems(Map<String, String> args) {
    var paletteGroups = new ArrayList<PaletteItem>();
    var processKind = getProcessKind();
    var groups = ElementGroup.all();
    for (int i = 0; i < groups.size(); i++) {
      var group = groups.get(i);
      List<PaletteItem> items = createNodePaletteItems(group.types(processKind));
      // The loop index, as a string, is the group's sort key, for example "0" for the first group.
      paletteGroups.add(PaletteItem.createPaletteGroup(group.id(), group.name(), items, group.id(), ""+i));
    }
    paletteGroups.add(createSwimlanePaletteGroup());
    paletteGroups.add(createAnnotationPaletteGroup());
    return paletteGroups;
  }

  private List<PaletteItem> createNodePaletteItems(List<TypeInfo> types) {
    var items = new ArrayList<PaletteItem>(types.size());
    for (int i = 0; i < types.size(); i++) {
      items.add(createPaletteItem(types.get(i), i));
    }
    return items;
  }

  /**
   * Also used for the annotation item. The position becomes a two-digit sort string, for example 5
   * gives 05.
   */
  protected static PaletteItem createPaletteItem(TypeInfo type, int pos) {
    var ghostElement = GModelHelper.createGhostElement(type);
    var action = new TriggerNodeCreationAction(type.id(), ghostElement);
    var item = new IvyPaletteItem(type.id(), type.shortLabel(), action, GlspTypes.typeOf(type).full(), type.description());
    item.setSortString(String.format("%02d", pos));
    return item;
  }

  private ProcessKind getProcessKind() {
    var diagram = IvyProcessStorage.getDiagram(modelState);
    // The kind is taken from the root process of the diagram's process, not from that process
    // itself.
    return diagram.getProcess().getRootProcess().getKind();
  }

  private PaletteItem createSwimlanePaletteGroup() {
    List<PaletteItem> swimlanes = List.of(
            create(new TriggerNodeCreationAction("lanes:pool"), "Pool", "A", "lanes:pool"),
            create(new TriggerNodeCreationAction("lanes:lane"), "Lane", "B", "lanes:lane"));
    return PaletteItem.createPaletteGroup("swimlane-group", "Swimlanes", swimlanes, "swimlane-group", "80");
  }

  private PaletteItem createAnnotationPaletteGroup() {
    // The single annotation item sits at position 1, which gives the sort string 01.
    List<PaletteItem> annotations = List.of(createPaletteItem(TypeInfo.ofElementClass(ProcessAnnotation.class), 1));
    return PaletteItem.createPaletteGroup("annotation-group", "Annotations", annotations, "annotation-group", "80");
  }

  protected PaletteItem create(TriggerElementCreationAction action, String label, String sorting, String icon) {
    // Ids come from the counter, and the icon string passed in is the lane type itself.
    PaletteItem item = new PaletteItem("palette-item" + counter++, label, action, icon);
    item.setSortString(sorting);
    return item;
  }

}
