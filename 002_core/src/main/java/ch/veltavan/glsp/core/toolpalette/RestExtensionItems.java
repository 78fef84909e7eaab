/*
 * Lists every REST client configured in the project and in all projects it requires, one palette
 * item per client. Each item creates a REST client call node carrying the client's id and name.
 * The label is the client name, and the info is its URI. The icon is the client's own icon made
 * into an absolute web content URL, or the REST element type when there is none.
 */
package ch.veltavan.glsp.core.toolpalette;

import ch.veltavan.glsp.core.GlspTypes;
import ch.veltavan.glsp.core.util.IconUrlHelper;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.process.model.element.activity.RestClientCall;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ProjectRelationSearchScope;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;
import ch.veltavan.ivy.rest.client.config.restricted.IProjectRestClientsManager;
import ch.veltavan.ivy.rest.client.config.restricted.IRestClientConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.glsp.server.actions.TriggerNodeCreationAction;
import org.eclipse.glsp.server.features.toolpalette.PaletteItem;

/**
 * Creates palette items for the REST clients of the project and its required projects
 */
class RestExtensionItems implements IvyToolExtensionsItemProvider.ExtensionItemProvider {

  private static final TypeInfo REST_TYPE_INFO = TypeInfo.ofElementClass(RestClientCall.class);
  private static final String REST_GLSP_TYPE = GlspTypes.typeOf(REST_TYPE_INFO).full();

  @Override
  public List<PaletteItem> items(Project project) {
    return restClients(project);
  }

  private static List<PaletteItem> restClients(Project project) {
    var items = new ArrayList<PaletteItem>();
    try {
      IProjectRestClientsManager restManager = IProjectRestClientsManager.of(project);
        // Clients of all data models found in the search scope are flattened into one list, in
        // model order.
        items.addAll(restManager.getDataModels(ProjectRelationSearchScope.CURRENT_AND_ALL_REQUIRED_PROJECTS)
          .getModels().stream()
          .flatMap(clientRdm -> clientRdm.getRestClients().stream())
          .map(config -> toPaletteItem(config, project))
          .toList());
      return items;
    } catch (ResourceDataModelException ex) {
      // A model lookup failure gives an empty REST group.
      return List.of();
    }
  }

  private static IvyPaletteItem toPaletteItem(IRestClientConfig config, Project project) {
    // The id joins the client id, name and URI, separated by single spaces.
    var id = config.getId().toString() + " " + config.getName() + " "+ config.getUri();
    var label = config.getName();
    var info = config.getUri();
    var description = StringUtils.trimToEmpty(config.getDescription());
    var icon = restIcon(config, project);
    TriggerNodeCreationAction action = IvyToolExtensionsItemProvider.triggerNodeCreationAction(getRestArgs(config), REST_TYPE_INFO, icon);
    return new IvyPaletteItem(id, label, action, icon, description, info);
  }

  private static String restIcon(IRestClientConfig config, Project project) {
    // A client without an icon falls back to the REST element type.
    if (config.getIcon() == null) {
      return REST_GLSP_TYPE;
    }
    // The icon is made absolute for the project's process model version. An empty or absent result
    // also falls back to the REST type.
    return IconUrlHelper.absoluteWebContentUrl(IProcessModelVersion.of(project), config.getIcon().toASCIIString())
      .filter(StringUtils::isNotEmpty)
      .orElse(REST_GLSP_TYPE);
  }

  private static Map<String, String> getRestArgs(IRestClientConfig config) {
    return Map.of("id", config.getId().toString(), "name", config.getName());
  }

}
