package ch.veltavan.stubs.debug;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.internal.core.BreakpointManager;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Stand-in for the designer's start of the debug core under OSGi: creates the platform's own
 * DebugPlugin (its constructor makes it the default; its breakpoint manager is the platform's) and
 * puts a preferences service where Platform.getPreferencesService() finds the OSGi one. That service
 * answers getBoolean from the system property {@code <qualifier>/<key>}, else the default; e.g.
 * {@code -Dorg.eclipse.debug.core/org.eclipse.debug.core.PREF_BREAKPOINT_MANAGER_ENABLED_STATE=false}
 * disables all breakpoints. The breakpoint manager keeps the breakpoints added to it in memory (the
 * platform's would load them through the extension registry); removing one with delete deletes its marker.
 */
public final class DebugCore
{
  private DebugCore()
  {
  }

  public static synchronized void start()
  {
    if (DebugPlugin.getDefault() != null)
    {
      return;
    }
    var loader = DebugCore.class.getClassLoader();
    var prefs = (IPreferencesService) Proxy.newProxyInstance(loader, new Class<?>[] {IPreferencesService.class},
            (self, method, args) -> {
              if (!method.getName().equals("getBoolean"))
              {
                throw new UnsupportedOperationException(method.getName() + " is not supported by the preferences stand-in");
              }
              String value = System.getProperty(args[0] + "/" + args[1]);
              return value == null ? args[2] : Boolean.valueOf(value);
            });
    var context = (BundleContext) Proxy.newProxyInstance(loader, new Class<?>[] {BundleContext.class}, (self, method, args) -> null);
    var tracker = new ServiceTracker<IPreferencesService, IPreferencesService>(context, IPreferencesService.class.getName(), null)
    {
      @Override
      public IPreferencesService getService()
      {
        return prefs;
      }
    };
    try
    {
      var field = InternalPlatform.class.getDeclaredField("preferencesTracker");
      field.setAccessible(true);
      field.set(InternalPlatform.getDefault(), tracker);
    }
    catch (ReflectiveOperationException ex)
    {
      throw new IllegalStateException("cannot give the platform a preferences service", ex);
    }
    var plugin = new DebugPlugin();
    try
    {
      var field = DebugPlugin.class.getDeclaredField("fBreakpointManager");
      field.setAccessible(true);
      field.set(plugin, new Breakpoints());
    }
    catch (ReflectiveOperationException ex)
    {
      throw new IllegalStateException("cannot give the debug core a breakpoint manager", ex);
    }
  }

  private static final class Breakpoints extends BreakpointManager
  {
    private final List<IBreakpoint> added = new CopyOnWriteArrayList<>();

    @Override
    public void ensureInitialized()
    {
      // nothing to load: the breakpoints are those added
    }

    @Override
    public IBreakpoint[] getBreakpoints(String modelIdentifier)
    {
      return added.stream().filter(breakpoint -> modelIdentifier.equals(breakpoint.getModelIdentifier())).toArray(IBreakpoint[]::new);
    }

    @Override
    public void addBreakpoint(IBreakpoint breakpoint)
    {
      // Unlike the platform's manager, no breakpoint listener is told of the addition, and a
      // breakpoint already added is added again.
      added.add(breakpoint);
    }

    @Override
    public void removeBreakpoint(IBreakpoint breakpoint, boolean delete) throws CoreException
    {
      // The platform's manager also tells its breakpoint listeners of a removal; nothing is
      // notified here.
      if (added.remove(breakpoint) && delete)
      {
        breakpoint.getMarker().delete();
      }
    }
  }
}
