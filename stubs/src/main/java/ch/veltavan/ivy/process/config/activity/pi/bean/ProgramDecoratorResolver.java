package ch.veltavan.ivy.process.config.activity.pi.bean;

import ch.veltavan.ivy.process.model.diagram.symbol.Decorator;
import ch.veltavan.ivy.process.model.element.value.bean.JavaClass;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;

import java.util.function.Supplier;

/**
 * Stand-in for the platform's lookup of a program bean's icon: the "icon" of the bean's entry in
 * {@code config/programs.json} (see {@link ProgramTypeSearch}), as a resource decorator.
 */
public final class ProgramDecoratorResolver {

  private ProgramDecoratorResolver() {}

  /** {@link Decorator#NO_DECORATOR} when the bean is not listed, has no icon or cannot be read. */
  public static Decorator loadIcon(Supplier<Project> project, JavaClass javaClass) {
    try {
      return ProgramTypeSearch.programsDeep(project.get()).stream()
              .filter(program -> program.get("type").getAsString().equals(javaClass.getClassName()))
              .filter(program -> program.has("icon") && !program.get("icon").getAsString().isBlank())
              .findFirst()
              .map(program -> Decorator.resource(program.get("icon").getAsString()))
              .orElse(Decorator.NO_DECORATOR);
    } catch (ResourceDataModelException ex) {
      return Decorator.NO_DECORATOR;
    }
  }
}
