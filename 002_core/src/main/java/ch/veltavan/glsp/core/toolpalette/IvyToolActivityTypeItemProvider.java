/*
 * Offers one Types group, under the context ivy-tool-activity-type-palette, listing the embedded
 * process element type followed by the types of the bpmn activity group. The list is built once
 * when the class loads and is shared by every request. Its items carry no creation action, only
 * id, label, icon and description.
 */
package ch.veltavan.glsp.core.toolpalette;

import ch.veltavan.glsp.core.GlspTypes;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.type.TypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.glsp.server.features.toolpalette.PaletteItem;
import org.eclipse.glsp.server.features.toolpalette.ToolPaletteItemProvider;

public class IvyToolActivityTypeItemProvider implements ToolPaletteItemProvider {

  private static final String CONTEXT_ID = "ivy-tool-activity-type-palette";

  private static final List<PaletteItem> ACTIVITY_TYPES = getActivityTypes();

  @Override
  public String getContextId() {
    return CONTEXT_ID;
  }

  @Override
  public List<PaletteItem> getItems(Map<String, String> args) {
    return List.of(PaletteItem.createPaletteGroup("types", "Types", ACTIVITY_TYPES, "activity-types", "A"));
  }

  private static List<PaletteItem> getActivityTypes() {
    var types = new ArrayList<TypeInfo>();
    types.add(TypeInfo.ofElementClass(EmbeddedProcessElement.class));
    types.addAll(TypeInfo.fromGroupId("bpmn-activity-group"));
    var items = new ArrayList<PaletteItem>(types.size());
    // The position becomes a two-digit, zero-padded sort string, for example 3 becomes 03, so text
    // order matches list order for up to 100 items.
    for (int i = 0; i < types.size(); i++) {
      items.add(createPaletteItem(types.get(i), i));
    }
    return items;
  }

  private static PaletteItem createPaletteItem(TypeInfo type, int pos) {
    var item = new IvyPaletteItem(type.id(), type.shortLabel(), null, GlspTypes.typeOf(type).full(), type.description());
    item.setSortString(String.format("%02d", pos));
    return item;
  }

}
