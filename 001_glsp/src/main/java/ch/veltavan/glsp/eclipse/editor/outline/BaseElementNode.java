/*
 * Wraps one process model element as an outline tree node and supplies its name, type label, icon,
 * parent and children. Children are built anew on every call from the main process or from an
 * embedded subprocess, so each call returns fresh wrapper objects. Equality and hashing go by the
 * wrapped element, so a fresh node for the same element matches a node the viewer already holds.
 */
package ch.veltavan.glsp.eclipse.editor.outline;

import ch.veltavan.ivy.designer.process.ui.ProcessImageUtil;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.BaseProcess;
import ch.veltavan.ivy.process.model.EmbeddedProcess;
import ch.veltavan.ivy.process.model.HierarchicElement;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class BaseElementNode implements ProcessNode {

  private final BaseElement element;

  public BaseElementNode(BaseElement element) {
    this.element = element;
  }

  @Override
  public String getName() {
    // When formatting throws IllegalArgumentException, the element's raw name is used instead.
    try {
      return element.format().nameOrPid();
    } catch (IllegalArgumentException ex) {
      return element.getName();
    }
  }

  public PID getPid() {
    return element.getPid();
  }

  public String getType() {
    TypeInfo typeInfo = TypeInfo.ofElement(element);
    // An element without type info gets an empty type, and in the outline comparator that sorts it
    // before same-category siblings that have a type.
    return typeInfo == null ? "" : typeInfo.label();
  }

  public StyledString getStyledText() {
    StyledString styledString = new StyledString();
    styledString.append(getName());
    // The main process shows only its name; every other element gets " : " and its type in the
    // decoration style.
    if (!isMainProcessNode()) {
      styledString.append(" : ").append(getType(), StyledString.DECORATIONS_STYLER);
    }
    return styledString;
  }

  public StyledString getStyledTextWithPid() {
    // Appends " - " and the PID's string form after the normal styled text.
    return getStyledText().append(" - " + getPid());
  }

  @Override
  public Image getImage() {
    return ProcessImageUtil.getImageFor(element);
  }

  public boolean hasChildNodes() {
    // Builds the whole child list just to test whether it is empty.
    return !getChildProcessElementNodes().isEmpty();
  }

  public List<BaseElementNode> getChildProcessElementNodes() {
    if (isMainProcessNode()) {
      return childrenOfProcess((ch.veltavan.ivy.process.model.Process) element);
    } else if (element instanceof EmbeddedProcessElement) {
      return childrenOfProcess(((EmbeddedProcessElement) element).getEmbeddedProcess());
    } else {
      return List.of();
    }
  }

  /**
   * Elements that are not NodeElement instances are left out of the tree.
   */
  private static List<BaseElementNode> childrenOfProcess(BaseProcess process) {
    return process.getElements().stream()
            .filter(NodeElement.class::isInstance)
            .map(BaseElementNode::new)
            .collect(Collectors.toList());
  }

  /**
   * Nodes nested inside an embedded subprocess report its element as parent, other non-root nodes
   * the root process; the main process has no parent.
   */
  public BaseElementNode getParent() {
    if (!isMainProcessNode()) {
      // An element whose parent is an embedded process reports that subprocess's element node; the
      // root process node is the fallback.
      if (element instanceof HierarchicElement child && child.getParent() instanceof EmbeddedProcess embedded) {
        return new BaseElementNode(embedded.getEmbeddedProcessElement());
      }
      return new BaseElementNode(this.element.getRootProcess());
    }
    return null;
  }

  public boolean isMainProcessNode() {
    return element instanceof ch.veltavan.ivy.process.model.Process;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof BaseElementNode) {
      BaseElementNode otherNode = (BaseElementNode) obj;
      return element.equals(otherNode.element);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes only the element's hash code, which keeps it consistent with equals comparing
    // elements.
    return new HashCodeBuilder(17, 3).append(element.hashCode()).toHashCode();
  }

  public BaseElement getBaseElement() {
    return element;
  }
}
