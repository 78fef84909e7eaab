/*
 * Produces one palette item for each Java type in the project or its dependencies that implements
 * either the newer program activity interface or the classic user process extension interface.
 * Each item creates a program interface node with the type's qualified name as the javaClass
 * argument. The label is the simple name, and the description is the package. The icon comes from
 * the type's decorator, with the program element type as the fallback.
 */
package ch.veltavan.glsp.core.toolpalette;

import ch.veltavan.glsp.core.GlspTypes;
import ch.veltavan.glsp.core.util.IconUrlHelper;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.process.config.activity.pi.bean.JavaBeanConfigurator;
import ch.veltavan.ivy.process.config.activity.pi.bean.ProgramDecoratorResolver;
import ch.veltavan.ivy.process.config.activity.pi.bean.ProgramTypeSearch;
import ch.veltavan.ivy.process.model.diagram.symbol.Decorator;
import ch.veltavan.ivy.process.model.element.activity.ProgramInterface;
import ch.veltavan.ivy.process.model.element.value.bean.JavaClass;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.glsp.server.actions.TriggerNodeCreationAction;
import org.eclipse.glsp.server.features.toolpalette.PaletteItem;

/**
 * Creates palette items for the program element implementations found in the project and its dependencies
 */
class ProgramExtensions implements IvyToolExtensionsItemProvider.ExtensionItemProvider {

  private static final TypeInfo PROGRAM_TYPE_INFO = TypeInfo.ofElementClass(ProgramInterface.class);
  private static final String PROGRAM_TYPE = GlspTypes.typeOf(PROGRAM_TYPE_INFO).full();

  @Override
  public List<PaletteItem> items(Project project) {
    return programs(project);
  }

  private static List<PaletteItem> programs(Project project) {
    var items = new ArrayList<PaletteItem>();
    try {
      ProgramTypeSearch search = new ProgramTypeSearch(project);
      // Both searches go deep, and their results are concatenated as found, with no deduplication.
      var modern = search.findImplementationsDeep(JavaBeanConfigurator.PI.ACTIVITY);
      var classic = search.findImplementationsDeep("ch.veltavan.ivy.process.extension.IUserProcessExtension");
      var activities = Stream.concat(modern.stream(), classic.stream())
        .map(javaType -> toPaletteItem(project, javaType, PROGRAM_TYPE_INFO))
        .toList();
      items.addAll(activities);
      return items;
    } catch (ResourceDataModelException ex) {
      return List.of();
    }
  }

  private static IvyPaletteItem toPaletteItem(Project project, ProgramTypeSearch.JavaType type, TypeInfo element) {
    String id = type.qualified();
    String label = type.simple();
    // No extra info is shown for program items.
    String info = "";
    String description = type.pkg();
    var icon = programIcon(project, type);
    TriggerNodeCreationAction action = IvyToolExtensionsItemProvider.triggerNodeCreationAction(getTypeArgs(type), element, icon);
    return new IvyPaletteItem(id, label, action, icon, description, info);
  }

  private static String programIcon(Project project, ProgramTypeSearch.JavaType type) {
    Decorator decorator = ProgramDecoratorResolver.loadIcon(() -> project, new JavaClass(type.qualified()));
    // NO_DECORATOR is compared by identity. In that case the program type string serves as the
    // icon.
    if (decorator == Decorator.NO_DECORATOR) {
      return PROGRAM_TYPE;
    }
    // Otherwise the decorator is turned into an icon URI for the project's process model version,
    // using the program element type info.
    return IconUrlHelper.iconUri(IProcessModelVersion.of(project), () -> PROGRAM_TYPE_INFO, decorator);
  }

  private static Map<String, String> getTypeArgs(ProgramTypeSearch.JavaType type) {
    return Map.of("javaClass", type.qualified());
  }
}
