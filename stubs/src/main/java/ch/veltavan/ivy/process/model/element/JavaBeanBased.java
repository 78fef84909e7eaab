package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.process.model.element.activity.Activity;
import ch.veltavan.ivy.process.model.element.value.bean.JavaClass;

/** Stand-in for the platform's element configured by a Java class. */
public abstract class JavaBeanBased extends Activity {

  public abstract JavaClass getJavaClass();

  public abstract void setJavaClass(JavaClass javaClass);
}
