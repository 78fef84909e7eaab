/*
 * Supplies the tool palette for the icon palette context. It takes the project behind the current
 * process edit model and lists the image files in its webContent/icons folder, followed by those
 * of every required project. Each file becomes one palette item, and all items go into a single
 * "Web Content" group. The edit model is looked up from the injected model state on each call, so
 * the items follow the files present at that time.
 */
package ch.veltavan.glsp.core.icon;

import ch.veltavan.glsp.core.model.IvyProcessStorage;
import ch.veltavan.glsp.core.util.IconUrlHelper;
import ch.veltavan.io.PathUtils;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.application.ProcessModelVersionRelation;
import ch.veltavan.ivy.process.model.diagram.symbol.Decorator;
import ch.veltavan.ivy.process.rdm.IProcess;
import ch.veltavan.ivy.project.model.Project;
import ch.veltavan.ivy.resource.datamodel.IEditResourceDataModel;
import ch.veltavan.util.io.resource.FileResource;

import com.google.inject.Inject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.glsp.server.features.toolpalette.PaletteItem;
import org.eclipse.glsp.server.features.toolpalette.ToolPaletteItemProvider;
import org.eclipse.glsp.server.model.GModelState;

public class IconPaletteItemProvider implements ToolPaletteItemProvider
{
  private static final String CONTEXT_ID = "ivy-tool-icon-palette";

  /**
   * Checked against the lowercased extension, so a file named "Logo.PNG" matches through "png".
   */
  private static final Set<String> SUPPORTED_FORMATS = Set.of("png", "jpg", "jpeg", "gif", "svg", "webp");

  @Inject protected GModelState modelState;

  @Override
  public String getContextId()
  {
    return CONTEXT_ID;
  }

  @Override
  public List<PaletteItem> getItems(Map<String, String> args)
  {
    // The args map is not read, and exactly one group is returned; it is empty when no edit model
    // can be found.
    return List.of(PaletteItem.createPaletteGroup("webcontent", "Web Content",
            findWebContentIcons(), "", "B"));
  }

  private List<PaletteItem> findWebContentIcons()
  {
    IEditResourceDataModel<IProcess> editModel = IvyProcessStorage.getProcessEditModel(modelState);
    // Without an edit model there is no project to search, so an empty list is returned.
    if (editModel != null)
    {
      Project project = editModel.getResourceDataModel().project();
      var pmv = IProcessModelVersion.of(project);

      // Icons of the current project come first, then those of each required project in the order
      // the relation returns them. Duplicates are not removed.
      var icons = new ArrayList<PaletteItem>(findWebContentIconsOf(pmv));
      pmv.getAllRelatedProcessModelVersions(ProcessModelVersionRelation.REQUIRED)
        .stream()
        .forEach(relatedPmv -> icons.addAll(findWebContentIconsOf(relatedPmv)));
      return icons;
    }
    return List.of();
  }

  private List<PaletteItem> findWebContentIconsOf(IProcessModelVersion pmv)
  {
    return pmv.project().fs().root().folder("webContent").folder("icons")
            .allFiles()
            .filter(IconPaletteItemProvider::supportedFormat)
            .map(file -> createPaletteItem(pmv, file))
            .toList();
  }

  private static PaletteItem createPaletteItem(IProcessModelVersion pmv, FileResource file)
  {
    // The item id is the ASCII form of the resource decorator URI built from the file path.
    var decorator = Decorator.resource(file.path().toString());
    URI iconUri = decorator.uri();
    String id = iconUri.toASCIIString();
    String label = PathUtils.toBasename(file.name());
    // The displayed image prefers an absolute web-content URL for the item's project and falls
    // back to the id itself when none is available.
    String icon = IconUrlHelper
            .absoluteWebContentUrl(pmv, id)
            .orElse(id);
    // The third argument, a sort string, is null.
    return new PaletteItem(id, label, null, icon);
  }

  private static boolean supportedFormat(FileResource file)
  {
    String extension = PathUtils.toExtension(file.name()).toLowerCase();
    return SUPPORTED_FORMATS.contains(extension);
  }

}
