package ch.veltavan.ivy.process.model.value;

import java.util.Objects;

/**
 * Stand-in for the platform's process element id. A PID is the process GUID followed by the ids
 * of the elements on the way down, joined by '-': "18F0A3C2B1D4E5F6" (a process),
 * "18F0A3C2B1D4E5F6-f3" (an element), "18F0A3C2B1D4E5F6-S10-f3" (an element inside the embedded
 * subprocess S10). GUIDs and element ids never contain '-'.
 */
public final class PID {

  public static final String SEPARATOR = "-";

  private final String raw;

  private PID(String raw) {
    this.raw = raw;
  }

  public static PID of(String raw) {
    if (raw == null || raw.isBlank()) {
      throw new IllegalArgumentException("PID must not be blank");
    }
    return new PID(raw.trim());
  }

  public String getRawPid() {
    return raw;
  }

  /** The first segment: the GUID of the process file. */
  public String getProcessGuid() {
    int idx = raw.indexOf(SEPARATOR);
    return idx < 0 ? raw : raw.substring(0, idx);
  }

  /** The last segment: the element's own id (the GUID for a process PID). */
  public String getFieldId() {
    int idx = raw.lastIndexOf(SEPARATOR);
    return idx < 0 ? raw : raw.substring(idx + 1);
  }

  /** The PID one level up, or null for a process PID. */
  public PID getParent() {
    int idx = raw.lastIndexOf(SEPARATOR);
    return idx < 0 ? null : new PID(raw.substring(0, idx));
  }

  public PID createChild(String id) {
    return new PID(raw + SEPARATOR + id);
  }

  /** True if this PID lies below (or is) the other. */
  public boolean isChildOf(PID other) {
    return raw.equals(other.raw) || raw.startsWith(other.raw + SEPARATOR);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof PID other && Objects.equals(raw, other.raw);
  }

  @Override
  public int hashCode() {
    return raw.hashCode();
  }

  @Override
  public String toString() {
    return raw;
  }
}
