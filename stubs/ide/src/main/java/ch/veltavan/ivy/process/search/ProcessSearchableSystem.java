package ch.veltavan.ivy.process.search;

import ch.veltavan.ivy.process.config.activity.call.CallTargetResolver;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.element.activity.ProcessCaller;
import ch.veltavan.ivy.process.model.element.event.ErrorCatcherEvent;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProjectProcessManager;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.search.restricted.ISearchQuery;
import ch.veltavan.ivy.search.restricted.SearchScope;

import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the platform's process search: the callers of a start in the projects of a scope.
 * PROCESS_CALL: the process callers whose call target resolves to that callable start.
 * EXCEPTION_CALL: the elements that throw the error code the error start catches, that is elements
 * (not themselves catchers) whose config "errorCode" is that code, e.g. an end event.
 */
public final class ProcessSearchableSystem
{
  private static final ProcessSearchableSystem INSTANCE = new ProcessSearchableSystem();

  public static ProcessSearchableSystem instance()
  {
    return INSTANCE;
  }

  public ISearchQuery<ProcessSearchField, BaseElement> createSearchQuery(String pid, SearchScope<ProcessSearchField> scope)
  {
    return () -> {
      var first = scope.projects().get(0);
      var start = IProjectProcessManager.of(first).findProcess(pid, false).getModel().search().pid(PID.of(pid)).findOneDeep();
      return scope.projects().stream()
              .flatMap(project -> IProjectProcessManager.of(project).getProcesses().stream()
                      .flatMap(process -> process.getModel().search().type(BaseElement.class).findDeep().stream()
                              .filter(element -> calls(project, element, start, scope.field()))))
              .toList();
    };
  }

  private static boolean calls(Project project, BaseElement element, BaseElement start, ProcessSearchField field)
  {
    if (field == ProcessSearchField.PROCESS_CALL)
    {
      return element instanceof ProcessCaller caller && CallTargetResolver.resolveStartOf(project, caller.getCallTarget())
              .filter(target -> target.getPid().equals(start.getPid())).isPresent();
    }
    var code = element.getConfig().get("errorCode");
    return !(element instanceof ErrorCatcherEvent) && code != null
            && Objects.equals(code.getAsString(), ((ErrorCatcherEvent) start).getErrorCode().getRawCode());
  }
}
