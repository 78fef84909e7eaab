package ch.veltavan.ivy.process.store;

import ch.veltavan.ivy.process.model.value.PID;
import ch.veltavan.ivy.process.rdm.IProcessManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's store of transient element attributes (values kept beside the
 * process file, e.g. editor state). Setting a value notifies the process listeners with a
 * {@link ValueChange}.
 */
public final class ElementAttributeStore {

  private static final Map<PID, Map<String, String>> VALUES = new ConcurrentHashMap<>();

  private ElementAttributeStore() {}

  public static String get(PID pid, String key) {
    return VALUES.getOrDefault(pid, Map.of()).get(key);
  }

  public static void set(PID pid, String key, String value) {
    var values = VALUES.computeIfAbsent(pid, p -> new ConcurrentHashMap<>());
    if (value == null) {
      values.remove(key);
    } else {
      values.put(key, value);
    }
    IProcessManager.instance().fire(new ch.veltavan.ivy.resource.datamodel.IResourceDataModelEvent(new ValueChange(pid, key, value)));
  }

  /** A changed attribute of an element. */
  public static final class ValueChange {

    public final PID pid;
    public final String key;
    public final String value;

    public ValueChange(PID pid, String key, String value) {
      this.pid = pid;
      this.key = key;
      this.value = value;
    }
  }
}
