/*
 * Loads a process for a GLSP editor session and keeps its edit model in the GModelState so that
 * later calls can reach it. On a model request, loadSourceModel first resolves the process model
 * version, from the "app" and "pmv" options or else from the source URI. It then loads the process
 * by the "pid" option or by path, checks view permission, stores the edit model, builds the
 * GModelRoot, and tells the client its edit mode and which elements to highlight. The static
 * helpers getProcessEditModel, getDiagram and disposeModel read that stored state, so they depend
 * on loadSourceModel, setEditModel or setRootDiagram having run first.
 */
package ch.veltavan.glsp.core.model;

import ch.veltavan.glsp.core.GlspMode;
import ch.veltavan.glsp.core.execution.action.ElementExecution;
import ch.veltavan.glsp.core.execution.action.SetExecutedElementsAction;
import ch.veltavan.glsp.core.handler.IvyOperationActionHandler;
import ch.veltavan.glsp.core.navigate.NavigateHelper;
import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.application.app.IApplicationRepository;
import ch.veltavan.ivy.application.restricted.IProcessModelVersionInternal;
import ch.veltavan.ivy.persistence.ivyarchive.IvyArchiveUtils;
import ch.veltavan.ivy.process.model.ProcessKind;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.EmbeddedDiagramShape;
import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.process.rdm.IProcessManager;
import ch.veltavan.ivy.process.rdm.IProjectProcessManager;
import ch.veltavan.ivy.process.rdm.resource.ProcessCreator;
import ch.veltavan.ivy.request.EngineUriResolver;
import ch.veltavan.ivy.resource.datamodel.IEditResourceDataModel;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;
import ch.veltavan.ivy.scripting.dataclass.IDataClass;
import ch.veltavan.ivy.scripting.dataclass.IProjectDataClassManager;
import ch.veltavan.ivy.scripting.dataclass.resource.DataClassCreator;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.exec.Sudo;
import ch.veltavan.ivy.security.restricted.ISecurityContextInternal;
import ch.veltavan.ivy.server.restricted.EngineMode;
import ch.veltavan.util.StringUtil;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.eclipse.core.resources.IFile;
import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.graph.impl.GModelRootImpl;
import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.actions.SaveModelAction;
import org.eclipse.glsp.server.actions.SetEditModeAction;
import org.eclipse.glsp.server.features.core.model.RequestModelAction;
import org.eclipse.glsp.server.features.core.model.SourceModelStorage;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.glsp.server.utils.ClientOptionsUtil;
import org.eclipse.glsp.server.utils.MapUtil;

public class IvyProcessStorage implements SourceModelStorage {

  @Inject private GModelState modelState;

  @Inject private ActionDispatcher dispatcher;

  @Inject private ISecurityContext securityContext;

  /**
   * These are property keys in the GModelState. The edit model key is read by getProcessEditModel,
   * disposeModel and getRootDiagram; the root diagram key is only a fallback for getRootDiagram
   * when no edit model is stored.
   */
  private static final String EDIT_DATA_MODEL_KEY = "ivyEditDataModel";
  private static final String ROOT_DIAGRAM_KEY = "ivyRootDiagram";

  @Override
  public void loadSourceModel(RequestModelAction action) {
    Sudo.run(() -> {
      // The version must be resolved first because both the pid lookup and the path lookup need
      // it.
      IProcessModelVersion pmv = getProcessModelVersion(securityContext, action.getOptions());
      var processEditModel = getProcessEditModel(pmv, action.getOptions());
      IProcess resourceDataModel = processEditModel.getResourceDataModel();
      var processModel = resourceDataModel.getModel();

      // The check runs before anything is written to the model state, so a refused request leaves
      // the state unchanged.
      if (!isViewAllowed(resourceDataModel)) {
        throw new IllegalArgumentException("You are not allowed to view the process '"
                + processEditModel.getStorage().getName() + "'");
      }

      // Stored before the root is built so that any getProcessEditModel or getDiagram call on this
      // state finds the newly loaded process.
      modelState.setProperty(EDIT_DATA_MODEL_KEY, processEditModel);
      Diagram diagram = processModel.getDiagram();
      createModelRoot(modelState, pmv, diagram);
      IvyOperationActionHandler.initialize(modelState, processEditModel);
      setEditModeOnClient(resourceDataModel, action.getOptions());
      highlightElements(action.getOptions(), processModel);
    });
  }

  /**
   * Viewing is refused only when all three conditions hold: the engine is not embedded in the
   * designer, the process permissions deny viewing, and the context is not in dev mode. Inside the
   * designer every process may be viewed.
   */
  private boolean isViewAllowed(IProcess process) {
    if (!EngineMode.isEmbeddedInDesigner() &&
            !process.getModel().getPermissions().isViewAllowed() &&
            !isDevMode(securityContext)) {
      return false;
    }
    return true;
  }

  @Override
  public void saveSourceModel(SaveModelAction action) {
    // This is null when no model was loaded for this state, and in that case saving does nothing.
    var processEditModel = getProcessEditModel(modelState);
    if (processEditModel != null) {
      processEditModel.save();
    }
  }

  private void highlightElements(Map<String, String> options, ch.veltavan.ivy.process.model.Process process) {
    // A missing or blank "highlight" option dispatches nothing.
    MapUtil.getValue(options, "highlight")
            .filter(StringUtils::isNotBlank)
            .ifPresent(highlight -> highlightElements(highlight, process));
  }

  private void highlightElements(String highlight, ch.veltavan.ivy.process.model.Process process) {
    // The option holds PIDs separated by '&', so "a&b" gives ["a", "b"]. Each PID is kept only if
    // a deep search of the process finds it, so unknown PIDs are dropped silently; the kept ones
    // become ElementExecution entries with the arguments 0 and false.
    String[] pids = highlight.split("&");
    List<ElementExecution> elements = Arrays.stream(pids)
            .filter(pid -> process.search().pid(PID.of(pid)).findOneDeep() != null)
            .map(pid -> new ElementExecution(pid, 0, false)).toList();
    // The action is dispatched only when at least one PID matched an element.
    if (!elements.isEmpty()) {
      dispatcher.dispatch(new SetExecutedElementsAction(elements));
    }
  }

  private void setEditModeOnClient(IProcess process, Map<String, String> options) {
    // The mode is "editable" only when the process is not read-only for this context and the
    // client did not pass readonly=true. Either condition on its own yields "readonly".
    String editMode = !isReadOnly(process, securityContext) && !MapUtil.getBoolValue(options, "readonly") ? "editable"
            : "readonly";
    dispatcher.dispatch(new SetEditModeAction(editMode));
  }

  /**
   * The order of checks matters. Test mode overrides everything and makes the process editable;
   * outside the designer without dev mode the process is always read-only; otherwise the process's
   * own immutability decides.
   */
  private static boolean isReadOnly(IProcess process, ISecurityContext securityContext) {
    if (GlspMode.isTestModeActive()) {
      return false;
    }
    if (!EngineMode.isEmbeddedInDesigner() && !isDevMode(securityContext)) {
      return true;
    }
    return process.isImmutable();
  }

  private static boolean isDevMode(ISecurityContext securityContext) {
    return ISecurityContextInternal.isDevMode(securityContext);
  }

  /**
   * This returns null rather than an empty Optional when nothing is stored, so callers must check
   * for null.
   */
  public static IEditResourceDataModel<IProcess> getProcessEditModel(GModelState model) {
    return model.getProperty(EDIT_DATA_MODEL_KEY, IEditResourceDataModel.class).orElse(null);
  }

  /**
   * Returns the currently active {@link Diagram} of the {@link GModelState}.
   * 
   * @param model the state
   * @return the current diagram
   */
  public static Diagram getDiagram(GModelState model) {
    // The root id names the diagram currently shown. A missing root gives "", which contains no
    // "-", so the root diagram is returned in that case.
    GModelRoot rootModel = model.getRoot();
    var currentDiagramPid = rootModel != null ? rootModel.getId() : "";
    var diagram = getRootDiagram(model);
    // deeper navigation required?
    if (Strings.CS.contains(currentDiagramPid, "-")) {
      var shape = diagram.getShape(PID.of(currentDiagramPid));
      if (shape instanceof EmbeddedDiagramShape embedded) {
        return embedded.getEmbeddedDiagram();
      }
    }
    return diagram;
  }

  private static Diagram getRootDiagram(GModelState model) {
    // The diagram of the stored edit model is preferred, and ROOT_DIAGRAM_KEY is read only when no
    // edit model is stored. The final get() throws NoSuchElementException if neither property was
    // set.
    return Optional.ofNullable(getProcessEditModel(model))
            .map(process -> process.getResourceDataModel().getModel().getDiagram())
            .orElseGet(() -> model.getProperty(ROOT_DIAGRAM_KEY, Diagram.class).get());
  }

  public static void createModelRoot(GModelState model, IProcessModelVersion pmv, Diagram diagram) {
    model.updateRoot(createModelRoot(pmv, diagram));
  }

  public static void setRootDiagram(GModelState model, Diagram diagram) {
    model.setProperty(ROOT_DIAGRAM_KEY, diagram);
  }

  public static void setEditModel(GModelState model, IEditResourceDataModel<IProcess> processEditModel) {
    model.setProperty(EDIT_DATA_MODEL_KEY, processEditModel);
  }

  public static GModelRoot createModelRoot(IProcessModelVersion pmv, Diagram diagram) {
    var root = new GModelRootImpl();
    root.setRevision(-1);
    root.setId(diagram.getProcess().getPid().getProcessGuid());
    root.setType("graph");
    root.getArgs().put("kind", diagram.getProcess().getRootProcess().getKind().getId());
    if (pmv != null) {
      root.getArgs().put("app", pmv.getApplication().getName());
      root.getArgs().put("pmv", pmv.getVersionName());
      root.getArgs().put("webSocket",
              EngineUriResolver.instance().external().toASCIIString().replace("http", "ws") + "/");
    }
    return root;
  }

  public static IEditResourceDataModel<IProcess> getProcessEditModel(IProcessModelVersion pmv,
          Map<String, String> options) {
    // A non-empty "pid" option takes precedence over the source URI. Otherwise the adapted source
    // URI is used as the process path, or "" when no URI is given.
    String pid = MapUtil.getValue(options, "pid").orElse(null);
    if (StringUtils.isNotEmpty(pid)) {
      return loadProcessByPid(pmv, pid);
    }
    String processPath = adaptUri(ClientOptionsUtil.getSourceUri(options).orElse(""));
    return loadProcessByPath(pmv, processPath);
  }

  /**
   * Both "app" and "pmv" must be non-empty for a direct lookup. If either is missing, the search
   * falls back to matching the process path against every application of the security context.
   */
  public static IProcessModelVersion getProcessModelVersion(ISecurityContext securityContext,
          Map<String, String> options) {
    String appName = MapUtil.getValue(options, "app").orElse(null);
    String pmvName = MapUtil.getValue(options, "pmv").orElse(null);
    String processPath = adaptUri(ClientOptionsUtil.getSourceUri(options).orElse(""));
    if (StringUtils.isNotEmpty(appName) && StringUtils.isNotEmpty(pmvName)) {
      return findPmv(securityContext, appName, pmvName);
    }
    return findPmvFromPath(securityContext, processPath);
  }

  private static String adaptUri(String uri) {
    // After ClientOptionsUtil.adaptUri, only the first "jar:" is removed, wherever it occurs in
    // the string.
    return ClientOptionsUtil.adaptUri(uri).replaceFirst("jar:", "");
  }

  private static IEditResourceDataModel<IProcess> loadProcessByPid(IProcessModelVersion pmv, String pid) {
    try {
      IProcessManager processManager = IProcessManager.instance();
      // Any ResourceDataModelException from finding or opening the process is rethrown as
      // IllegalArgumentException naming the pid and the version.
      IProcess process = processManager.getProjectDataModelFor(pmv).findProcess(pid, false);
      return processManager.getEditDataModelFor(process.getResource());
    } catch (ResourceDataModelException ex) {
      throw new IllegalArgumentException(
              "Could not load process with pid '" + pid + "' on pmv '" + pmv.getVersionName() + "'", ex);
    }
  }

  private static IEditResourceDataModel<IProcess> loadProcessByPath(IProcessModelVersion pmv,
          String processPath) {
    // The project path prefix is stripped to get a path relative to the Eclipse project; if the
    // path does not start with it, the path is left unchanged. The nested part is then removed by
    // IvyArchiveUtils.
    String relativModPath = Strings.CS.removeStart(processPath, getProjectPath(pmv));
    relativModPath = IvyArchiveUtils.removeNestedPart(relativModPath);
    IProcessManager processManager = IProcessManager.instance();
    try {
      IFile file = IProcessModelVersionInternal.of(pmv).getEclipseProject().getFile(relativModPath);
      // create a missing process in the designer or in test mode
      if (!file.exists() && (EngineMode.isEmbeddedInDesigner() || GlspMode.isTestModeActive())) {
        // The process name is the last path segment without ".p.json". The namespace is everything
        // before the last '/' of the project-relative path.
        String processName = Strings.CS.removeEnd(StringUtil.substringAfterLast(processPath, "/"), ".p.json");
        String namespace = Strings.CS.contains(relativModPath, "/") ? StringUtils.substringBeforeLast(relativModPath, "/") : "";
        IProjectDataClassManager dataClassManager = IProjectDataClassManager.of(pmv.project());
        // The process needs a data class, so "<defaultNamespace>.Data" is looked up and, if it is
        // absent, created with an empty field list.
        String defaultDataClass = dataClassManager.getDefaultNamespace() + ".Data";
        IDataClass dataClass = dataClassManager.findDataClass(defaultDataClass);
        if (dataClass == null) {
          DataClassCreator dataclassCreate = new DataClassCreator(dataClassManager, defaultDataClass, List.of());
          dataClass = dataclassCreate.createDataModel();
        }
        // the process kind is taken from the name prefix before '-'
        IProcess process = processManager.getProjectDataModelFor(pmv).createProcess(
                ProcessCreator.create(pmv.project(), processName).namespace(namespace).dataClass(dataClass)
                        .kind(loadProcessKindForTestMode(processName)).toCreator().getCreateParameters());
        return processManager.getEditDataModelFor(process.getResource());
      }
      // Outside the designer and test mode, a missing file is passed on here unchanged.
      return processManager.getEditDataModelFor(file);
    } catch (ResourceDataModelException ex) {
      throw new IllegalArgumentException(
              "Could not load process with path '" + relativModPath + "' on pmv '" + pmv.getVersionName() + "'",
              ex);
    }
  }

  private static ProcessKind loadProcessKindForTestMode(String processName) {
    // substringBefore returns the whole name when it has no '-'. For example, "NORMAL-Foo" gives
    // "NORMAL", and any prefix that makes valueOf throw falls back to NORMAL.
    String processKind = StringUtils.substringBefore(processName, "-");
    try {
      return ProcessKind.valueOf(processKind);
    } catch (Exception ex) {
      return ProcessKind.NORMAL;
    }
  }

  private static IProcessModelVersion findPmv(ISecurityContext securityContext, String appName, String pmvParam) {
    IApplication app = IApplicationRepository.instance().findByName(appName).orElse(null);
    if (app == null) {
      throw new IllegalArgumentException("Could not find application '" + appName + "'");
    }
    // A null context skips this check. Otherwise the application must belong to exactly the given
    // security context.
    if (securityContext != null && !app.getSecurityContext().equals(securityContext)) {
      throw new IllegalArgumentException("Could not find applicaiton '" + appName + "' in the security context '"
              + securityContext.getName() + "'");
    }
    IProcessModelVersion pmv = app.findProcessModelVersion(pmvParam);
    if (pmv == null) {
      throw new IllegalArgumentException("Could not find pmv '" + pmvParam + "' on applicaiton '" + appName + "'");
    }
    return pmv;
  }

  private static IProcessModelVersion findPmvFromPath(ISecurityContext securityContext, String processPath) {
    // findAny may return any of several versions whose project path prefixes the process path. The
    // search throws when no version matches.
    return IApplicationRepository.of(securityContext).all().stream()
            .flatMap(IApplication::getProcessModelVersions).filter(p -> isPathOf(p, processPath)).findAny()
            .orElseThrow(() -> new IllegalArgumentException("Could not find pmv with path '" + processPath + "'"));
  }

  private static boolean isPathOf(IProcessModelVersion pmv, String processPath) {
    try {
      // The trailing "/" keeps project "/a/proj" from matching a path under "/a/proj2/". Any
      // exception while resolving a project path counts as no match, so one failing version does
      // not abort the search.
      String pmvProjectPath = Strings.CS.appendIfMissing(getProjectPath(pmv), "/");
      return processPath.startsWith(pmvProjectPath);
    } catch (Exception ex) {
      return false;
    }
  }

  private static String getProjectPath(IProcessModelVersion pmv) {
    return NavigateHelper.toUriPath(pmv.getProjectUri());
  }

  /**
   * When no edit model is stored, nothing happens. Otherwise the editor count is decreased, and
   * refresh is called only when the storage still exists and the model reports changes.
   */
  public static void disposeModel(GModelState modelState) {
    var editModel = getProcessEditModel(modelState);
    if (editModel != null) {
      editModel.decreaseEditors();
      if (editModel.getStorage().exists() && editModel.hasChanged()) {
        editModel.refresh();
      }
    }
  }

}
