package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.process.model.element.activity.Activity;

/**
 * Stand-in for the platform's activity implemented by an extension; config "class" names the
 * extension's element class id, e.g. "RuleActivity".
 */
public class ThirdPartyElement extends Activity {

  public String getThirdPartyClassId() {
    return attr("class");
  }

  public void setThirdPartyClassId(String classId) {
    attr("class", classId);
  }
}
