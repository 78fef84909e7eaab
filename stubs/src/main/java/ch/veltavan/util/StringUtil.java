package ch.veltavan.util;

/** Stand-in for the platform's string helpers. */
public final class StringUtil {

  private StringUtil() {}

  /**
   * The part after the last occurrence of the separator; the whole text when the separator does
   * not occur; null stays null.
   */
  public static String substringAfterLast(String text, String separator) {
    if (text == null || separator == null || separator.isEmpty()) {
      return text;
    }
    int index = text.lastIndexOf(separator);
    return index < 0 ? text : text.substring(index + separator.length());
  }
}
