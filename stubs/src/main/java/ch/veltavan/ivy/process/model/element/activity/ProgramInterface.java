/*
 * Keeps the Java class only as its name in config javaClass.
 */
package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.element.JavaBeanBased;
import ch.veltavan.ivy.process.model.element.value.bean.JavaClass;

/** Stand-in for the platform's program interface activity; config "javaClass". */
public class ProgramInterface extends JavaBeanBased {

  @Override
  public JavaClass getJavaClass() {
    return new JavaClass(attr("javaClass"));
  }

  @Override
  public void setJavaClass(JavaClass javaClass) {
    attr("javaClass", javaClass == null ? null : javaClass.getClassName());
  }
}
