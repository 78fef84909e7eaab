package ch.veltavan.glsp.core.toolpalette;

import java.util.List;

import org.eclipse.glsp.server.actions.TriggerElementCreationAction;
import org.eclipse.glsp.server.features.toolpalette.PaletteItem;

/**
 * Palette item that also carries a description and an info text for the client; an item without a
 * creation action only picks a type.
 */
public class IvyPaletteItem extends PaletteItem {
  private final String description;
  private final String info;

  public IvyPaletteItem(String id, String label, TriggerElementCreationAction action, String icon, String description) {
    // Without an info text the info field stays null.
    this(id, label, action, icon, description, null);
  }

  public IvyPaletteItem(String id, String label, TriggerElementCreationAction action, String icon, String description,
          String info) {
    super(id, label);
    // List.of throws on a null element, hence the check; an item without an action gets an empty
    // action list.
    setActions(action == null ? List.of() : List.of(action));
    setIcon(icon);
    this.description = description;
    this.info = info;
  }
}
