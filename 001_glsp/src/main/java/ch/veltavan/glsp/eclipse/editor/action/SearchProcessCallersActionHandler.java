/*
 * Starts a workbench search for the callers of a start event. Callable start events search process
 * calls, and error start events search exception calls. Both searches cover the element's project
 * and its dependent projects. The element's id is resolved through the diagram to choose the
 * scope, and the query itself is built and run later on the SWT display thread.
 */
package ch.veltavan.glsp.eclipse.editor.action;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.ivy.designer.search.ui.shared.IvySearchQuery;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEvent;
import ch.veltavan.ivy.process.model.element.event.start.ErrorStartEvent;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.search.ProcessSearchField;
import ch.veltavan.ivy.process.search.ProcessSearchableSystem;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.search.restricted.ISearchQuery;
import ch.veltavan.ivy.search.restricted.SearchScope;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.widgets.Display;

public class SearchProcessCallersActionHandler extends AbstractActionHandler<SearchProcessCallersAction> {

  @Inject
  protected GModelState modelState;

  @Override
  protected List<Action> executeAction(SearchProcessCallersAction action) {
    var rdm = IvyProcessStorage.getProcessEditModel(modelState).getResourceDataModel();
    var diagram = rdm.getModel().getDiagram();
    // The action's element id is resolved to its diagram shape, and the shape's node element
    // decides the search kind.
    NodeElement element = diagram.getShape(PID.of(action.getElementId())).getElement();
    SearchScope<ProcessSearchField> searchScope = getScope(element, rdm.project());
    // A null scope means the element is neither kind of start event, so no search is shown.
    if (searchScope != null) {
      displaySearchUI(action.getElementId(), searchScope);
    }
    return none();
  }

  private static SearchScope<ProcessSearchField> getScope(NodeElement element, Project project) {
    // A callable start is reached through process calls, so those references are searched in this
    // project and in the projects that depend on it.
    if (element instanceof CallableStartEvent) {
      return SearchScope.create(ProcessSearchField.PROCESS_CALL)
          .searchInProject(project)
          .searchInDependentProjects()
          .build();
    }
    // An error start is reached by raised errors, so exception-call references are searched within
    // the same project range.
    if (element instanceof ErrorStartEvent) {
      return SearchScope.create(ProcessSearchField.EXCEPTION_CALL)
          .searchInProject(project)
          .searchInDependentProjects()
          .build();
    }
    return null;
  }

  private static void displaySearchUI(String pid, SearchScope<ProcessSearchField> searchScope) {
    // Query creation and launch are queued with asyncExec, so they run on the UI thread after this
    // handler has returned.
    Display.getDefault().asyncExec(() -> {
      ISearchQuery<ProcessSearchField, BaseElement> searchQuery =
          ProcessSearchableSystem.instance().createSearchQuery(pid, searchScope);
      String searchInProjectsScopeString = searchScope.getSearchInProjectsScopeString();
      var ivySearchQuery =
          new IvySearchQuery(ProcessSearchableSystem.instance(), searchQuery, searchInProjectsScopeString);
      // The search runs in the background and its results go to the search view, not back to the
      // client.
      NewSearchUI.runQueryInBackground(ivySearchQuery);
    });
  }

}
