/*
 * Builds the color tool palette: a fixed default color plus each distinct color of the current
 * diagram, all inside one "colors" group.
 */
package ch.veltavan.glsp.core.color;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.color.ColorVar;
import ch.veltavan.ivy.process.model.diagram.color.ColorVars;

import com.google.inject.Inject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.glsp.server.features.directediting.LabeledAction;
import org.eclipse.glsp.server.features.toolpalette.PaletteItem;
import org.eclipse.glsp.server.features.toolpalette.ToolPaletteItemProvider;
import org.eclipse.glsp.server.model.GModelState;

public class ColorPaletteItemProvider implements ToolPaletteItemProvider
{
  private static final String CONTEXT_ID = "ivy-tool-color-palette";
  /**
   * The default item gets sort string A and a capitalized label, while diagram colors get B.
   */
  private static final List<PaletteItem> DEFAULT_COLOR_ITEMS =
          List.of(create(ColorVar.DEFAULT.getName(), StringUtils.capitalize(ColorVar.DEFAULT.getName()), "A",
                  ColorVar.DEFAULT.getCss()));

  protected @Inject GModelState modelState;

  @Override
  public String getContextId()
  {
    return CONTEXT_ID;
  }

  @Override
  public List<PaletteItem> getItems(Map<String, String> args)
  {
    // Colors are read anew on each call, so edits to the diagram's colors appear the next time the
    // palette is requested.
    Diagram diagram = IvyProcessStorage.getDiagram(modelState);
    return colorsToPaletteItems(diagram.colors().get());
  }

  static List<PaletteItem> colorsToPaletteItems(ColorVars colorVars)
  {
    // Duplicates are removed by ColorVar equality before mapping; each diagram color uses its name
    // as both id and label.
    var diagramColorItems = colorVars
            .stream().distinct()
            .map(color -> create(color.getName(), color.getCss()));
    // Items are ordered by label alone, so this sort does not force the default item to the front.
    List<PaletteItem> allColorItems = Stream.concat(DEFAULT_COLOR_ITEMS.stream(), diagramColorItems)
            .sorted(Comparator.comparing(LabeledAction::getLabel))
            .collect(Collectors.toList());
    // The whole palette is one group whose sort string is A.
    return List.of(PaletteItem.createPaletteGroup("colors", "Colors", allColorItems, "colors", "A"));
  }

  private static PaletteItem create(String id, String label, String sorting, String icon)
  {
    var item = new PaletteItem(id, label, null, icon);
    item.setSortString(sorting);
    return item;
  }

  private static PaletteItem create(String label, String icon)
  {
    return create(label, label, "B", icon);
  }

}
