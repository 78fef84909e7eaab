package ch.veltavan.stubs.ide;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * Stand-in for the OSGi framework's bundle lookup for plug-in activators and the classes of the
 * designer's plug-ins ({@code ch.veltavan.*}, e.g. for their log): the bundle is the classpath folder
 * or jar the class was loaded from, and {@code getResource(name)} finds files and folders in it.
 * Other classes have no bundle, as outside a framework.
 */
public class ClasspathBundles implements FrameworkUtilHelper
{
  @Override
  public Optional<Bundle> getBundle(Class<?> type)
  {
    var source = type.getProtectionDomain().getCodeSource();
    if (source == null || !Plugin.class.isAssignableFrom(type) && !type.getName().startsWith("ch.veltavan."))
    {
      return Optional.empty();
    }
    URL location = source.getLocation();
    return Optional.of((Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] {Bundle.class},
            (self, method, args) -> switch (method.getName())
            {
              case "getResource" -> resource(location, (String) args[0]);
              // The symbolic name is the location URL, unlike OSGi, where it is the manifest's
              // Bundle-SymbolicName.
              case "getSymbolicName" -> location.toString();
              case "equals" -> self == args[0];
              case "hashCode" -> location.hashCode();
              case "toString" -> "Bundle " + location;
              default -> throw new UnsupportedOperationException(method.getName() + " is not supported by the bundle stand-in");
            }));
  }

  private static URL resource(URL location, String name) throws Exception
  {
    Path base = Path.of(location.toURI());
    if (Files.isRegularFile(base))
    {
      try (var jar = new JarFile(base.toFile()))
      {
        var entry = Optional.ofNullable(jar.getEntry(name + "/")).orElse(jar.getEntry(name));
        return entry == null ? null : URI.create("jar:" + base.toUri() + "!/" + entry.getName()).toURL();
      }
    }
    Path file = base.resolve(name);
    return Files.exists(file) ? file.toUri().toURL() : null;
  }
}
