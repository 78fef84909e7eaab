/*
 * Name-and-icon contract shared by all outline tree entries.
 */
package ch.veltavan.glsp.eclipse.editor.outline;

import org.eclipse.swt.graphics.Image;

interface ProcessNode {

  public String getName();

  public Image getImage();

}
