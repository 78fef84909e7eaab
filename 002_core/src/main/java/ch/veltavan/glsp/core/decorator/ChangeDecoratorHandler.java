/*
 * Turns a change-decorator operation into an editor command. It finds the shape by the operation's
 * element id and picks a decorator: either the symbol's standard one or a resource decorator named
 * by the operation. It then wraps the re-decorated symbol in a command.
 */
package ch.veltavan.glsp.core.decorator;

import ch.veltavan.glsp.core.handler.AbstractIvyCommandHandler;
import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.edit.command.visual.decorate.ChangeDecoratorCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.symbol.Decorator;
import ch.veltavan.ivy.process.model.diagram.symbol.Symbol;
import ch.veltavan.ivy.process.model.value.PID;

import org.apache.commons.lang3.StringUtils;

public class ChangeDecoratorHandler extends AbstractIvyCommandHandler<ChangeDecoratorOperation>
{
  public ChangeDecoratorHandler()
  {
    super(ChangeDecoratorOperation.class, "Change Decorator");
  }

  @Override
  protected Command<?> getCommand(ChangeDecoratorOperation operation, Diagram diagram)
  {
    DiagramShape shape = diagram.getShape(PID.of(operation.getElementId()));
    Decorator decorator;
    // A null, empty or whitespace-only name resets the shape to its symbol's standard decorator.
    // Any other text, such as a resource path, is passed to Decorator.resource as it stands.
    if (StringUtils.isBlank(operation.getDecorator()))
    {
      decorator = shape.getSymbol().standardDecorator();
    }
    else
    {
      decorator = Decorator.resource(operation.getDecorator());
    }
    Symbol symbol = shape.getSymbol().decorator(decorator);
    // When the symbol yields no decorated variant, null is returned in place of a command.
    if (symbol == null)
    {
      return null;
    }
    return new ChangeDecoratorCommand(shape, symbol);
  }
}
