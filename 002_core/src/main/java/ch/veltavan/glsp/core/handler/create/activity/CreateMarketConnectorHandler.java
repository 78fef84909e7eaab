/*
 * Creates a connector node on a diagram from a GLSP create-node request, choosing one of three
 * element kinds by the "type" argument and filling the new node from the request's other
 * arguments. All work is deferred into the returned Runnable. When it runs, the type id is
 * compared with the ids of RestClientCall, SubProcessCall and ProgramInterface, the node is
 * created through IvyCreateNodeHandler.createNode, and the matching addArgsToNode overload sets
 * the label, call target or Java class. Any other type id makes the Runnable throw.
 */
package ch.veltavan.glsp.core.handler.create.activity;

import ch.veltavan.api.API;
import ch.veltavan.glsp.core.handler.create.AbstractIvyCreateNodeHandler;
import ch.veltavan.glsp.core.handler.create.IvyCreateNodeHandler;
import ch.veltavan.ivy.process.edit.command.crud.InsertConnectorUtil;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.element.activity.ProgramInterface;
import ch.veltavan.ivy.process.model.element.activity.RestClientCall;
import ch.veltavan.ivy.process.model.element.activity.SubProcessCall;
import ch.veltavan.ivy.process.model.element.value.bean.JavaClass;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.process.rdm.IProjectProcessManager;
import ch.veltavan.ivy.process.rdm.ProcessModelInternas;
import ch.veltavan.ivy.project.model.Project;

import java.util.Map;
import java.util.UUID;

import org.eclipse.glsp.server.operations.CreateNodeOperation;

public class CreateMarketConnectorHandler extends AbstractIvyCreateNodeHandler
{
  public CreateMarketConnectorHandler()
  {
    super("Create connector", "node:connector");
  }

  @Override
  protected Runnable createRunnable(CreateNodeOperation operation, Diagram diagram)
  {
    return () ->
    {
      // If the request has no "type" argument, typeId is null and the first equals call throws a
      // NullPointerException instead of reaching the unsupported-type branch.
      var typeId = operation.getArgs().get("type");
      if (typeId.equals(TypeInfo.ofElementClass(RestClientCall.class).id()))
      {
        // The cast relies on createNode returning an element of the class whose type id just
        // matched.
        var node = (RestClientCall) IvyCreateNodeHandler.createNode(operation, diagram, typeId);
        addArgsToNode(node, operation.getArgs());
      }
      else if (typeId.equals(TypeInfo.ofElementClass(SubProcessCall.class).id()))
      {
        var node = (SubProcessCall) IvyCreateNodeHandler.createNode(operation, diagram, typeId);
        addArgsToNode(node, operation.getArgs(), diagram);
      }
      else if (typeId.equals(TypeInfo.ofElementClass(ProgramInterface.class).id()))
      {
        var program = (ProgramInterface) IvyCreateNodeHandler.createNode(operation, diagram, typeId);
        addArgsToNode(program, operation.getArgs());
      }
      else
      {
        // This is thrown only when the Runnable runs, not when createRunnable is called.
        throw new RuntimeException("Creating " + typeId + " is not supported.");
      }
    };
  }

  private void addArgsToNode(ProgramInterface program, Map<String, String> args)
  {
    API.checkNotNull(program, "program");
    // The "javaClass" argument is passed as given, with no check that it is present.
    program.setJavaClass(new JavaClass(args.get("javaClass")));
  }

  private void addArgsToNode(RestClientCall node, Map<String, String> args)
  {
    API.checkNotNull(node, "node");
    node.getShape().getLabel().setText(args.get("name"));
    // UUID.fromString throws IllegalArgumentException when "id" is not a UUID string. The value
    // returned by setClientId is stored back through setTarget.
    node.setTarget(node.getTarget().setClientId(UUID.fromString(args.get("id"))));
  }

  private void addArgsToNode(SubProcessCall node, Map<String, String> args, Diagram diagram)
  {
    API.checkNotNull(node, "node");
    // The project is taken from the root process, so a node placed in a nested process still
    // resolves processes of the owning project.
    Project project = ProcessModelInternas.projectOf(diagram.getProcess().getRootProcess());
    // The called process is looked up by the "pid" argument. Its name becomes the node label.
    var process = IProjectProcessManager.of(project).findProcess(args.get("pid"), true).getModel();
    node.getShape().getLabel().setText(process.getName());
    // When the process offers several signatures, InsertConnectorUtil.anySignatureOf decides which
    // one becomes the call target.
    node.setCallTarget(InsertConnectorUtil.anySignatureOf(process));
  }
}
