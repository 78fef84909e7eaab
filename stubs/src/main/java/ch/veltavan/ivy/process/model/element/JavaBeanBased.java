package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.process.model.element.value.bean.JavaClass;

/** Stand-in for the platform's element configured by a Java class. */
public interface JavaBeanBased {

  JavaClass getJavaClass();

  void setJavaClass(JavaClass javaClass);
}
