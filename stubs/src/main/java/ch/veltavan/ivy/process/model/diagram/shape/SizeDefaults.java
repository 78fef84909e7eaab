package ch.veltavan.ivy.process.model.diagram.shape;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.diagram.value.PositionDelta;
import ch.veltavan.ivy.process.model.diagram.value.Size;
import ch.veltavan.ivy.process.model.type.TypeInfo;

/** Stand-in for the platform's default shape sizes per element kind. */
public final class SizeDefaults {

  public static final Size EVENT = new Size(30, 30);
  public static final Size GATEWAY = new Size(32, 32);
  public static final Size ACTIVITY = new Size(112, 60);
  public static final Size ANNOTATION = new Size(112, 44);

  private SizeDefaults() {}

  public static Size getSize(Class<? extends BaseElement> elementClass) {
    var info = TypeInfo.ofElementClass(elementClass);
    if (info == null) {
      return ACTIVITY;
    }
    return switch (info.kind()) {
      case EVENT_START, EVENT_END, EVENT_INTERMEDIATE, EVENT_BOUNDARY -> EVENT;
      case GATEWAY -> GATEWAY;
      case ANNOTATION -> ANNOTATION;
      default -> ACTIVITY;
    };
  }

  /** Events and gateways show their label below the shape; activities and notes inside it. */
  public static PositionDelta getLabelOffset(Class<? extends BaseElement> elementClass) {
    var size = getSize(elementClass);
    if (size == EVENT || size == GATEWAY) {
      return new PositionDelta(0, size.getHeight() / 2 + 12);
    }
    return PositionDelta.ZERO;
  }
}
