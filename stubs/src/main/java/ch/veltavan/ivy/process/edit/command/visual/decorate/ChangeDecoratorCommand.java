package ch.veltavan.ivy.process.edit.command.visual.decorate;

import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.symbol.Symbol;

/** Stand-in for the platform's change decorator command: the shape shows the symbol's decorator. */
public class ChangeDecoratorCommand implements Command<DiagramShape> {

  private final DiagramShape shape;
  private final Symbol symbol;

  public ChangeDecoratorCommand(DiagramShape shape, Symbol symbol) {
    this.shape = shape;
    this.symbol = symbol;
  }

  @Override
  public DiagramShape execute() {
    shape.setSymbol(symbol);
    return shape;
  }
}
