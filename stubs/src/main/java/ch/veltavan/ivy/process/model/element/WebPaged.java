package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.process.model.element.value.TemplatePath;

/** Stand-in for the platform's element that shows a page template. */
public interface WebPaged {

  TemplatePath getPageTemplatePath();
}
