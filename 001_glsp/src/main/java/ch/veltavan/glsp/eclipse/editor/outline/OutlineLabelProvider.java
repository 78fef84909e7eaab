/*
 * Renders outline cells. Element nodes show a styled name and type, optionally followed by the
 * PID. Package nodes and plain strings show unstyled text, and any ProcessNode provides the icon.
 * update draws a cell from getStyledText and getImage, while getText gives plain names to callers
 * that use ILabelProvider.
 */
package ch.veltavan.glsp.eclipse.editor.outline;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

class OutlineLabelProvider
        extends StyledCellLabelProvider
        implements DelegatingStyledCellLabelProvider.IStyledLabelProvider, ILabelProvider {

  /**
   * When true, element nodes append their PID; changing it affects only later renders, and this
   * class triggers no refresh.
   */
  private boolean displayPid = false;

  @Override
  public void update(ViewerCell cell) {
    Object element = cell.getElement();
    StyledString styledString = getStyledText(element);
    cell.setText(styledString.toString());
    cell.setStyleRanges(styledString.getStyleRanges());
    cell.setImage(getImage(element));
  }

  @Override
  public StyledString getStyledText(Object element) {
    if (element instanceof BaseElementNode) {
      BaseElementNode node = (BaseElementNode) element;
      if (displayPid) {
        return node.getStyledTextWithPid();
      } else {
        return node.getStyledText();
      }
    } else if (element instanceof ProcessPackageNode) {
      ProcessPackageNode processPackage = (ProcessPackageNode) element;
      return new StyledString(processPackage.getName());
    } else if (element instanceof String) {
      return new StyledString((String) element);
    }
    return null;
  }

  @Override
  public Image getImage(Object element) {
    if (element instanceof ProcessNode) {
      ProcessNode processNode = (ProcessNode) element;
      return processNode.getImage();
    }
    return null;
  }

  @Override
  public String getText(Object element) {
    // Plain text is the name alone, without the type suffix or PID of the styled text.
    if (element instanceof ProcessNode) {
      ProcessNode processNode = (ProcessNode) element;
      return processNode.getName();
    }
    return null;
  }

  public boolean isDisplayPid() {
    return displayPid;
  }

  public void setDisplayPid(boolean displayPid) {
    this.displayPid = displayPid;
  }

}
