/*
 * Maps process model elements and connectors to the colon-separated type strings used in the GLSP
 * diagram. typeOf turns an element into TypeInfo, and then into a TypeId of a kind prefix and an
 * uncapitalized id. TypeId renders the full string, or a generic form cut at the id's first colon.
 */
package ch.veltavan.glsp.core;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.connector.Association;
import ch.veltavan.ivy.process.model.connector.Connector;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.process.model.type.registry.ElementKind;

import org.apache.commons.lang3.StringUtils;

public class GlspTypes {

  public static final String EDGE_TYPE = "edge";
  public static final String ASSOCIATION_TYPE = "edge:association";

  public static final String POOL = "lanes:pool";
  public static final String LANE = "lanes:lane";

  public static final String MARKET_CONNECTOR = "node:connector";

  public static String getEdgeType(Class<? extends Connector> connector) {
    // isAssignableFrom also matches subclasses of Association, so all association connectors get
    // "edge:association" and every other connector gets plain "edge".
    if (Association.class.isAssignableFrom(connector)) {
      return ASSOCIATION_TYPE;
    }
    return EDGE_TYPE;
  }

  public static TypeId typeOf(BaseElement element) {
    return typeOf(TypeInfo.ofElement(element));
  }

  public static TypeId typeOf(TypeInfo typeInfo) {
    if (typeInfo == null) {
      // Elements without type info fall back to "activity:genericActivity".
      return new TypeId(valueOf(ElementKind.ACTIVITY), "genericActivity");
    }
    var kind = valueOf(typeInfo.kind());
    // Only the first letter is lowered, so an id "UserDialog" becomes "userDialog" and the rest of
    // the id is kept as is.
    var id = StringUtils.uncapitalize(typeInfo.id());
    return new TypeId(kind, id);
  }

  /**
   * e.g. "event:end:signal"
   *
   * @param kind the kind of symbol like {@link ElementKind#EVENT_END}
   * @param id the id of the symbol like {@link TypeInfo#id()} of a signalEnd
   */
  public record TypeId(String kind, String id) {
    private static final String SEPARATOR = ":";

    /**
     * @return e.g. "activity:genericActivity" or "activity:userDialog:web-task-ui"
     */
    public String full() {
      return StringUtils.join(kind, SEPARATOR, id);
    }

    /**
     * @return e.g. "activity:genericActivity" or "activity:userDialog"
     */
    public String thirdPartyGeneric() {
      // When the id holds no separator, substringBefore returns the whole id, so thirdPartyGeneric
      // then equals full().
      String genericId = StringUtils.substringBefore(id, SEPARATOR);
      return StringUtils.join(kind, SEPARATOR, genericId);
    }

    @Override
    public final String toString() {
      return full();
    }
  }

  private static String valueOf(ElementKind kind) {
    return switch (kind) {
      case EVENT_START -> "event:start";
      case EVENT_END -> "event:end";
      case EVENT_INTERMEDIATE -> "event:intermediate";
      case EVENT_BOUNDARY -> "event:boundary";
      case GATEWAY -> "gateway";
      case ACTIVITY -> "activity";
      // Kinds not listed here, such as any connector or lane kind, all map to "unknown".
      default -> "unknown";
    };
  }
}
