/*
 * Fetches application prices for a region from the register endpoint and turns the JSON array
 * reply into ApplicationPrice objects.
 */
package com.fenrono.app.unit.webservice;

import com.fenrono.app.unit.webservice.model.ApplicationPrice;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterAPIHelper extends HttpTool {

  final static String API_PATH = "/register.php";

  public RegisterAPIHelper() {
    this.setAPIPath(API_PATH);
  }

  /**
   * Builds "?at=get_price&region=<region>" with both values URL-encoded. A network failure leaves
   * response null, so the following call on it throws, and a body that is not a JSON array makes
   * the JSONArray constructor throw.
   */
  public List<ApplicationPrice> getPrice(String region) throws Exception {
    List<ApplicationPrice> appPrices = new ArrayList<ApplicationPrice>();
    String parameter = String.format("?at=%s&region=%s",
        URLEncoder.encode("get_price", "UTF-8"),
        URLEncoder.encode(region, "UTF-8"));


    HttpResponse response =  this.httpGet(parameter);
    response.getStatusLine().getStatusCode();
    String strEntity = EntityUtils.toString(response.getEntity());
    JSONArray jsonObjs = new JSONArray(strEntity);
    // Each array element becomes one ApplicationPrice, kept in reply order.
    for(int i=0; i<jsonObjs.length(); i++) {
      JSONObject jsonObj = jsonObjs.getJSONObject(i);
      ApplicationPrice appPrice =  new ApplicationPrice(jsonObj);
      appPrices.add(appPrice);
    }
    return appPrices;
  }

}
