/*
 * Builds the extensions palette for the project of the current process. It has three groups, REST
 * clients, callable sub processes and program elements, each filled by its own
 * ExtensionItemProvider and sorted A, B, C. All three providers use triggerNodeCreationAction, so
 * their items create connector nodes from a type id plus extra arguments.
 */
package ch.veltavan.glsp.core.toolpalette;

import ch.veltavan.glsp.core.model.GModelHelper;
import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.project.model.Project;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.glsp.server.actions.GhostElement;
import org.eclipse.glsp.server.actions.TriggerNodeCreationAction;
import org.eclipse.glsp.server.features.toolpalette.PaletteItem;
import org.eclipse.glsp.server.features.toolpalette.ToolPaletteItemProvider;
import org.eclipse.glsp.server.model.GModelState;

/**
 * Finds all extension elements that connects the current process with other processes or systems.
 */
public class IvyToolExtensionsItemProvider implements ToolPaletteItemProvider {

  private static final String CONTEXT_ID = "ivy-tool-extensions-palette";

  @Inject
  protected GModelState modelState;

  @Override
  public String getContextId() {
    return CONTEXT_ID;
  }

  @Override
  public List<PaletteItem> getItems(Map<String, String> args) {
    var editModel = IvyProcessStorage.getProcessEditModel(modelState);
    // Without an edit model in the model state there is no project, so the palette is empty.
    if (editModel == null) {
      return List.of();
    }
    Project project = editModel.getResourceDataModel().project();
    return List.of(
            PaletteItem.createPaletteGroup("rest-extensions", "Rest Clients",
                    new RestExtensionItems().items(project), "extension-types", "A"),
            PaletteItem.createPaletteGroup("callable-extensions", "Callable Sub Processes",
                    new CallableConnector().items(project), "extension-types", "B"),
            PaletteItem.createPaletteGroup("program-extensions", "Program Elements",
                    new ProgramExtensions().items(project), "extension-types", "C"));
  }

  static TriggerNodeCreationAction triggerNodeCreationAction(Map<String, String> args, TypeInfo info, String icon) {
    // The type key goes in first, so a type key in the extra arguments would overwrite it. For
    // example, callable arguments {pid: guid} give {type: sub call id, pid: guid}.
    Map<String, String> allArgs = new HashMap<>(Map.of("type", info.id()));
    allArgs.putAll(args);
    GhostElement ghostElement = GModelHelper.createGhostElement(info);
    // The icon reaches the ghost's template as customIconUri, but only when the ghost has a
    // template.
    ghostElement.getTemplateElement().ifPresent(template -> template.getArgs().put("customIconUri", icon));
    return new TriggerNodeCreationAction("node:connector", allArgs, ghostElement);
  }

  interface ExtensionItemProvider {
    List<PaletteItem> items(Project project);
  }

}
