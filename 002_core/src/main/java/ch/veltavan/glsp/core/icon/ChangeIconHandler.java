/*
 * Turns an icon-change operation into a command that swaps the decorator of one diagram shape. A
 * blank icon string restores the symbol's standard decorator, and any other string is parsed as a
 * decorator URI. The base class is given the operation type and the label "Change Decorator".
 */
package ch.veltavan.glsp.core.icon;

import ch.veltavan.glsp.core.handler.AbstractIvyCommandHandler;
import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.edit.command.visual.decorate.ChangeDecoratorCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.symbol.Decorator;
import ch.veltavan.ivy.process.model.diagram.symbol.Symbol;
import ch.veltavan.ivy.process.model.value.PID;

import org.apache.commons.lang3.StringUtils;

public class ChangeIconHandler extends AbstractIvyCommandHandler<ChangeIconOperation>
{
  public ChangeIconHandler()
  {
    super(ChangeIconOperation.class, "Change Decorator");
  }

  /**
   * Replaces the image of an activity
   * Pass an empty string to show the standard decorator
   */
  @Override
  protected Command<?> getCommand(ChangeIconOperation operation, Diagram diagram)
  {
    var shape = diagram.getShape(PID.of(operation.getElementId()));
    Decorator decorator;
    // isBlank covers null, empty and whitespace-only strings, so all three restore the standard
    // decorator instead of reaching fromUriString.
    if (StringUtils.isBlank(operation.getIcon()))
    {
      decorator = shape.getSymbol().standardDecorator();
    }
    else
    {
      decorator = Decorator.fromUriString(operation.getIcon());
    }
    // The new symbol is derived from the shape's current symbol, and the command carries both the
    // shape and that symbol.
    var symbol = shape.getSymbol().decorator(decorator);
    // When decorator(...) yields no symbol, no ChangeDecoratorCommand is built and null is
    // returned in its place.
    if (symbol == null)
    {
      return null;
    }
    return new ChangeDecoratorCommand(shape, symbol);
  }

}
