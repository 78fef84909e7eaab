package ch.veltavan.ivy.process.model.diagram.symbol;

/** Stand-in for the platform's shape symbol: the type's standard decorator and the one shown. */
public final class Symbol {

  private final Decorator standard;
  private final Decorator decorator;

  public Symbol(Decorator standard, Decorator decorator) {
    this.standard = standard;
    this.decorator = decorator == null ? standard : decorator;
  }

  public Decorator decorator() {
    return decorator;
  }

  public Decorator standardDecorator() {
    return standard;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Symbol symbol && standard.equals(symbol.standard) && decorator.equals(symbol.decorator);
  }

  @Override
  public int hashCode() {
    return standard.hashCode() * 31 + decorator.hashCode();
  }

  public boolean isStandard() {
    return standard.equals(decorator);
  }

  /** The symbol showing the other decorator; null if there is none or it is the one shown already. */
  public Symbol decorator(Decorator other) {
    if (other == null || other.equals(decorator)) {
      return null;
    }
    return new Symbol(standard, other);
  }
}
