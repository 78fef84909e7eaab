package ch.veltavan.ivy.datawrapper.internal.validation;

import ch.veltavan.ivy.process.model.BaseProcess;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.ProcessAnnotation;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.connector.SequenceFlow;
import ch.veltavan.ivy.process.model.element.EmbeddedProcessElement;
import ch.veltavan.ivy.process.model.element.activity.DialogCaller;
import ch.veltavan.ivy.process.model.element.activity.ProcessCaller;
import ch.veltavan.ivy.process.model.element.event.boundary.BoundaryEvent;
import ch.veltavan.ivy.process.model.element.event.end.EndEvent;
import ch.veltavan.ivy.process.model.element.event.start.StartEvent;
import ch.veltavan.ivy.process.rdm.IProcessManager;
import ch.veltavan.ivy.resource.datamodel.ResourceDataModelException;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationEvent;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationMessage;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationResult;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the platform's process validator. Checks the working copy of the process file (the
 * one open editors share, so unsaved changes count) on every level, embedded subprocesses included:
 * <ul>
 * <li>error: a start without outgoing sequence flow, an end without incoming one, a boundary event
 * not attached to an activity;</li>
 * <li>warning: any other element (annotations aside) with no sequence flow at all, a process or
 * dialog call without a name.</li>
 * </ul>
 */
public class ProcessValidator
{
  public void validate(IvyValidationEvent event, IvyValidationResult result, IProgressMonitor monitor)
          throws ResourceDataModelException
  {
    if (!(event.getResource() instanceof IFile file) || !file.exists())
    {
      return;
    }
    var editModel = IProcessManager.instance().getEditDataModelFor(file);
    try
    {
      validate(editModel.getResourceDataModel().getModel()).forEach(result::add);
    }
    finally
    {
      editModel.decreaseEditors();
    }
  }

  private static List<IvyValidationMessage> validate(Process process)
  {
    var messages = new ArrayList<IvyValidationMessage>();
    var levels = new ArrayList<BaseProcess>(List.of(process));
    process.search().type(EmbeddedProcessElement.class).findDeep()
            .forEach(embedded -> levels.add(embedded.getEmbeddedProcess()));
    for (BaseProcess level : levels)
    {
      for (NodeElement node : level.getNodes())
      {
        check(node, messages);
      }
    }
    return messages;
  }

  private static void check(NodeElement node, List<IvyValidationMessage> messages)
  {
    boolean in = hasFlow(node.getIncoming());
    boolean out = hasFlow(node.getOutgoing());
    String location = node.getPid().getRawPid();
    if (node instanceof StartEvent && !out)
    {
      messages.add(new IvyValidationMessage(IvyValidationMessage.ERROR, "Start " + label(node) + " has no outgoing connector", location));
    }
    else if (node instanceof EndEvent && !in)
    {
      messages.add(new IvyValidationMessage(IvyValidationMessage.ERROR, "End " + label(node) + " has no incoming connector", location));
    }
    else if (node instanceof BoundaryEvent boundary && boundary.getActivityElement() == null)
    {
      messages.add(new IvyValidationMessage(IvyValidationMessage.ERROR, "Boundary event " + label(node) + " is not attached to an activity", location));
    }
    else if (!(node instanceof ProcessAnnotation) && !(node instanceof StartEvent) && !(node instanceof EndEvent) && !in && !out)
    {
      messages.add(new IvyValidationMessage(IvyValidationMessage.WARNING, "Element " + label(node) + " is not connected", location));
    }
    if ((node instanceof ProcessCaller || node instanceof DialogCaller) && node.getName().isBlank())
    {
      messages.add(new IvyValidationMessage(IvyValidationMessage.WARNING, "Call element " + node.getPid().getFieldId() + " has no name", location));
    }
  }

  private static boolean hasFlow(List<Connector> connectors)
  {
    return connectors.stream().anyMatch(SequenceFlow.class::isInstance);
  }

  private static String label(NodeElement node)
  {
    return node.getName().isBlank() ? node.getPid().getFieldId() : "'" + node.getName() + "'";
  }
}
