/*
 * Supplies palette items for callable sub processes that are tagged as connectors. The project's
 * process manager searches the callable-sub processes deeply for CallSubStart elements tagged
 * "connector". Each hit is mapped to its root process, and duplicates are removed. Each process
 * then becomes one item whose creation action carries the process guid as the pid argument.
 */
package ch.veltavan.glsp.core.toolpalette;

import ch.veltavan.glsp.core.GlspTypes;
import ch.veltavan.glsp.core.util.IconUrlHelper;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.ProcessKind;
import ch.veltavan.ivy.process.model.element.activity.SubProcessCall;
import ch.veltavan.ivy.process.model.element.event.start.CallSubStart;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.process.rdm.IProjectProcessManager;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.glsp.server.actions.TriggerNodeCreationAction;
import org.eclipse.glsp.server.features.toolpalette.PaletteItem;

/**
 * Creates a list of callable sub areas as callable connectors for the palette
 */
class CallableConnector implements IvyToolExtensionsItemProvider.ExtensionItemProvider {

  /**
   * Computed once. The type info is the kind of node the items create, and its full GLSP type
   * string is the fallback icon.
   */
  private static final TypeInfo CALL_SUB_TYPE_INFO = TypeInfo.ofElementClass(SubProcessCall.class);
  private static final String CALL_SUB_GLSP_TYPE = GlspTypes.typeOf(CALL_SUB_TYPE_INFO).full();

  @Override
  public List<PaletteItem> items(Project project) {
    return callable(project);
  }

  private static List<PaletteItem> callable(Project project) {
    var items = new ArrayList<PaletteItem>();
    try {
      IProjectProcessManager manager = IProjectProcessManager.of(project);
        items.addAll(manager.searchAll(EnumSet.of(ProcessKind.CALLABLE_SUB))
          .type(CallSubStart.class)
          .tag("connector")
          .findDeep()
          .stream()
          .map(BaseElement::getRootProcess)
          .distinct()
          .map(CallableConnector::toPaletteItem)
          .toList());
      return items;
    } catch (ResourceDataModelException ex) {
      // If the resource data model fails, this group is empty while the other extension groups are
      // still built.
      return List.of();
    }
  }

  private static IvyPaletteItem toPaletteItem(ch.veltavan.ivy.process.model.Process subProcess) {
    // The process name serves as both id and label, and the path of its qualified name is shown as
    // extra info.
    String id = subProcess.getName();
    String label = subProcess.getName();
    String info = subProcess.getFullQualifiedName().getPath();
    var description = StringUtils.trimToEmpty(subProcess.getDescription());
    var icon = processIcon(subProcess);
    TriggerNodeCreationAction action = IvyToolExtensionsItemProvider.triggerNodeCreationAction(getSubCallArgs(subProcess), CALL_SUB_TYPE_INFO, icon);
    return new IvyPaletteItem(id, label, action, icon, description, info);
  }

  private static String processIcon(ch.veltavan.ivy.process.model.Process subProcess) {
    // The process was found through a tagged CallSubStart, so findOne has at least one to take.
    // That element's shape supplies the icon, and the element type is used when the shape has
    // none.
    var shape = subProcess.search().type(CallSubStart.class).findOne().getShape();
    var icon = IconUrlHelper.iconUri(shape);
    if (icon != null) {
      return icon;
    }
    return CALL_SUB_GLSP_TYPE;
  }

  private static Map<String, String> getSubCallArgs(ch.veltavan.ivy.process.model.Process process) {
    return Map.of("pid", process.getPid().getProcessGuid());
  }

}
