package ch.veltavan.ivy.dialog.configuration;

import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;
import ch.veltavan.util.io.resource.FileResource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Stand-in for the platform's user dialog manager of a project. Each file
 * {@code dialogs/**}{@code /<Name>.dialog.json} of the project is one dialog:
 * <pre>
 * {"id": "demo.Form",              // default: the file's base name
 *  "dataClass": "demo.FormData",   // default: id + "Data"
 *  "view": "Form.xhtml",           // form file, relative to the JSON file (default: base + ".xhtml")
 *  "process": "FormProcess.p.json"} // logic process, relative to the JSON file (default: base + "Process.p.json")
 * </pre>
 */
public final class IProjectUserDialogManager {

  public static final String FOLDER = "dialogs";
  public static final String EXTENSION = ".dialog.json";

  private final Project project;

  private IProjectUserDialogManager(Project project) {
    this.project = project;
  }

  public static IProjectUserDialogManager of(Project project) {
    return new IProjectUserDialogManager(project);
  }

  /** The dialogs of this project, by file path. */
  public List<IUserDialog> getUserDialogs() throws ResourceDataModelException {
    var dialogs = new ArrayList<IUserDialog>();
    for (FileResource file : project.fs().root().folder(FOLDER).allFiles().filter(f -> f.name().endsWith(EXTENSION)).toList()) {
      dialogs.add(read(file));
    }
    return dialogs;
  }

  /** The dialog whose logic process is that process's file, null when it belongs to none. */
  public IUserDialog getUserDialog(IProcess process) throws ResourceDataModelException {
    return getUserDialogs().stream()
            .filter(dialog -> dialog.getProcessFile().equals(process.getResource()))
            .findFirst().orElse(null);
  }

  /** The dialog of that id in this project or else in the first required project that has it. */
  public Optional<IUserDialog> findUserDialog(String id) throws ResourceDataModelException {
    for (Project candidate : Stream.concat(Stream.of(project), project.getAllRequiredProjects().stream()).toList()) {
      for (IUserDialog dialog : of(candidate).getUserDialogs()) {
        if (dialog.getId().equals(id)) {
          return Optional.of(dialog);
        }
      }
    }
    return Optional.empty();
  }

  private IUserDialog read(FileResource file) throws ResourceDataModelException {
    try {
      JsonObject json = JsonParser.parseString(file.read()).getAsJsonObject();
      String base = file.name().substring(0, file.name().length() - EXTENSION.length());
      String folder = file.path().substring(0, file.path().lastIndexOf('/') + 1);
      String id = text(json, "id", base);
      return new IUserDialog(project, id, text(json, "dataClass", id + "Data"),
              project.getEclipseProject().getFile(folder + text(json, "view", base + ".xhtml")),
              project.getEclipseProject().getFile(folder + text(json, "process", base + "Process.p.json")));
    } catch (IOException | RuntimeException ex) {
      throw new ResourceDataModelException("Cannot read dialog " + file.path() + " of " + project.getName() + ": " + ex.getMessage(), ex);
    }
  }

  private static String text(JsonObject json, String key, String fallback) {
    return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : fallback;
  }
}
