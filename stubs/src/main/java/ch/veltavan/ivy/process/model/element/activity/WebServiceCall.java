package ch.veltavan.ivy.process.model.element.activity;

/** Stand-in for the platform's web service call; config "webService" (config id). */
public class WebServiceCall extends Activity {

  public String getWebServiceConfigId() {
    return attr("webService");
  }
}
