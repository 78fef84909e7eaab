/*
 * Outline entry for a process's package path, shown with dots as separators, with an icon chosen
 * by the process kind.
 */
package ch.veltavan.glsp.eclipse.editor.outline;

import ch.veltavan.ivy.process.model.ProcessKind;
import ch.veltavan.swt.icons.IconFactory;

import org.apache.commons.lang3.Strings;
import org.eclipse.swt.graphics.Image;

class ProcessPackageNode implements ProcessNode {

  private final String packagePath;
  private final ProcessKind kind;

  public ProcessPackageNode(String name, ProcessKind kind) {
    // For example, "a/b/c" becomes "a.b.c"; every slash is replaced.
    this.packagePath = Strings.CS.replace(name, "/", ".");
    this.kind = kind;
  }

  @Override
  public String getName() {
    return this.packagePath;
  }

  @Override
  public Image getImage() {
    // User dialog kinds get the user dialog group icon; all other kinds get the process group
    // icon.
    if (ProcessKind.getUserDialogKinds().contains(kind)) {
      return (Image) IconFactory.get().getIvyUserDialogGroup16();
    } else {
      return (Image) IconFactory.get().getIvyProcessGroup16();
    }
  }
}
