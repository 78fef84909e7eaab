/*
 * Supplies the outline tree's structure for a process input: an optional package node followed by
 * a node for the root process. Each element node's children come back sorted by a TreeSet that
 * uses a comparator ordering by BPMN category, then type, then name, then hash code. Inputs of any
 * other kind yield null or false.
 */
package ch.veltavan.glsp.eclipse.editor.outline;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.element.activity.Activity;
import ch.veltavan.ivy.process.model.element.event.end.EndEvent;
import ch.veltavan.ivy.process.model.element.event.intermediate.IntermediateEvent;
import ch.veltavan.ivy.process.model.element.event.start.StartEvent;
import ch.veltavan.ivy.process.model.element.gateway.Gateway;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.ITreeContentProvider;

class OutlineContentProvider implements ITreeContentProvider {

  @Override
  public Object[] getElements(Object inputElement) {
    if (inputElement instanceof ch.veltavan.ivy.process.model.Process) {
      ch.veltavan.ivy.process.model.Process process = (ch.veltavan.ivy.process.model.Process) inputElement;
      ArrayList<Object> rootElements = new ArrayList<>();
      // A package node is added only when the process's qualified name has a non-empty path, so a
      // process without a path shows only its root node.
      if (StringUtils.isNotEmpty(process.getFullQualifiedName().getPath())) {
        rootElements.add(new ProcessPackageNode(process.getFullQualifiedName().getPath(), process.getKind()));
      }
      rootElements.add(new BaseElementNode(process.getRootProcess()));
      return rootElements.toArray();
    }
    return null;
  }

  @Override
  public Object[] getChildren(Object parentElement) {
    if (parentElement instanceof BaseElementNode) {
      BaseElementNode baseElementNode = (BaseElementNode) parentElement;
      List<BaseElementNode> childNodes = baseElementNode.getChildProcessElementNodes();
      // A TreeSet drops entries that the comparator reports as equal; the final hash-code step
      // separates nodes that tie on category, type and name.
      TreeSet<BaseElementNode> orderedChildNodes = new TreeSet<>(NODE_COMPARATOR);
      orderedChildNodes.addAll(childNodes);
      return orderedChildNodes.toArray();
    }
    return null;
  }

  @Override
  public Object getParent(Object element) {
    if (element instanceof BaseElementNode) {
      BaseElementNode baseElementNode = (BaseElementNode) element;
      return baseElementNode.getParent();
    }
    return null;
  }

  @Override
  public boolean hasChildren(Object element) {
    if (element instanceof BaseElementNode) {
      BaseElementNode processNode = (BaseElementNode) element;
      return processNode.hasChildNodes();
    }
    return false;
  }

  private static class ProcessNodeComparator implements Comparator<BaseElementNode> {
    @Override
    public int compare(BaseElementNode node1, BaseElementNode node2) {
      // Example: a StartEvent (0) sorts before a Gateway (2) whatever their names, while two
      // Activities (3 and 3) fall through to comparing types.
      int compareElementCategory = Integer.compare(bpmnCategory(node1), bpmnCategory(node2));
      if (compareElementCategory != 0) {
        return compareElementCategory;
      }
      int compareElementType = String.CASE_INSENSITIVE_ORDER.compare(node1.getType(), node2.getType());
      if (compareElementType != 0) {
        return compareElementType;
      }
      int compareName = String.CASE_INSENSITIVE_ORDER.compare(node1.getName(), node2.getName());
      if (compareName != 0) {
        return compareName;
      }
      return Integer.compare(node1.hashCode(), node2.hashCode());
    }

    /**
     * Elements matching none of the listed types get 10, which places them after end events.
     */
    private static int bpmnCategory(BaseElementNode node) {
      BaseElement e = node.getBaseElement();
      if (e instanceof StartEvent) {
        return 0;
      }
      if (e instanceof IntermediateEvent) {
        return 1;
      }
      if (e instanceof Gateway) {
        return 2;
      }
      if (e instanceof Activity) {
        return 3;
      }
      if (e instanceof EndEvent) {
        return 4;
      }
      return 10;
    }
  }
  /**
   * One shared comparator instance is enough because it keeps no state.
   */
  private static ProcessNodeComparator NODE_COMPARATOR = new ProcessNodeComparator();
}
