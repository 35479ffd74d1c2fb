/*
 * Wraps a shop web API as synchronous calls on top of HttpTool, whose httpGet takes a query string
 * and whose post takes form name-value pairs. Read methods build a query that starts with
 * at=<action>, URL-encode each value, parse the JSON body into Product, CartProduct,
 * ProductDetail, ExtraFee or OrderHistory objects, and return whatever was built before any
 * exception. Write methods (bookmark, cart, update) post form pairs and reduce the reply to a
 * boolean from its "error" field, while checkout hands back the raw reply text. The class declares
 * no mutable fields of its own, so cart and bookmark state lives only on the server between calls.
 */
package com.fenrono.app.shophelper;

import android.util.Log;

import com.fenrono.app.dbclass.OrderHistory;
import com.fenrono.app.shopclass.CartProduct;
import com.fenrono.app.shopclass.DeliverInfo;
import com.fenrono.app.shopclass.ExtraFee;
import com.fenrono.app.shopclass.Product;
import com.fenrono.app.shopclass.ProductDetail;
import com.fenrono.app.unit.LanguageSetting;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopAPIHelper extends HttpTool {
	/**
	 * Runs one update_cart request from the command line and prints the boolean result, so the
	 * request path can be exercised outside the app.
	 */
	public static void main(String args[]){
		ShopAPIHelper shopHelper = new ShopAPIHelper();
		System.out.println(shopHelper.updateCart("69081", "USER000001", "1"));
	}
	
	/**
	 * Language codes passed as the lang value of read requests; each getter sends lang only when
	 * it is non-null.
	 */
	public final String lang_english = "en";
	public final String lang_traditional_chinese = "tc";
	public final String lang_simplified_chinese = "sc";
	public final String lang_japaness = "jp";
	/**
	 * Currency codes sent as the c parameter; checkout_Self_PickUp always uses the HKD one.
	 */
	public final String currency_hkd = "hkd";
	public final String currency_usd = "usd";
	/**
	 * Values for the type parameter of getAllProducts, which narrow the product listing to one
	 * category or to all of them.
	 */
	public final String type_all = "os_all";
	public final String type_souvenir = "os_all_souvenir";
	public final String type_andox_counter = "os_all_andox_counter";
	public final String type_photo = "os_all_photo";
	public final String type_concert_souvenir = "os_all_concert_souvenir";

	/**
	 * Builds a query such as "?at=get_latest_product&lang=en&c=hkd&loginid=u1" from the arguments
	 * "en", "hkd" and "u1". A null lang or currency is left out, but loginId is always encoded, so
	 * a null loginId makes URLEncoder.encode throw and the catch returns an empty list.
	 */
	public ArrayList<Product> getLatestProducts(String lang, String currency, String loginId){
		ArrayList<Product> products = new ArrayList<Product>();
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("get_latest_product", "UTF-8"));
			if(lang != null) pParameters = pParameters.concat(String.format("&lang=%s", URLEncoder.encode(lang, "UTF-8")));
			if(currency != null) pParameters = pParameters.concat(String.format("&c=%s", URLEncoder.encode(currency, "UTF-8")));
			pParameters = pParameters.concat(String.format("&loginid=%s", URLEncoder.encode(loginId, "UTF-8")));
			HttpResponse response = this.httpGet(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			// The body must be a JSON array; any other shape throws here and yields an empty list.
			JSONArray jsonObjs = new JSONArray(strEntity);
			for(int i = 0;i<jsonObjs.length();i++){
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				
				// Products are added one by one, so if a later element fails to parse, the earlier
				// ones are still returned.
				products.add(new Product(jsonObj));
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	/**
	 * Same query shape and parsing as getLatestProducts with action get_point_product; loginId
	 * must be non-null for a request to be sent.
	 */
	public ArrayList<Product> getPointProducts(String lang, String currency, String loginId){
		ArrayList<Product> products = new ArrayList<Product>();
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("get_point_product", "UTF-8"));
			if(lang != null) pParameters = pParameters.concat(String.format("&lang=%s", URLEncoder.encode(lang, "UTF-8")));
			if(currency != null) pParameters = pParameters.concat(String.format("&c=%s", URLEncoder.encode(currency, "UTF-8")));
			pParameters = pParameters.concat(String.format("&loginid=%s", URLEncoder.encode(loginId, "UTF-8")));
			HttpResponse response = this.httpGet(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			JSONArray jsonObjs = new JSONArray(strEntity);
			for(int i = 0;i<jsonObjs.length();i++){
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				products.add(new Product(jsonObj));
			}


		}catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}

	/**
	 * Same flow as getLatestProducts with action get_hot_product, returning an empty list on any
	 * failure.
	 */
	public ArrayList<Product> getHotProducts(String lang, String currency, String loginId){
		ArrayList<Product> products = new ArrayList<Product>();
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("get_hot_product", "UTF-8"));
			if(lang != null) pParameters = pParameters.concat(String.format("&lang=%s", URLEncoder.encode(lang, "UTF-8")));
			if(currency != null) pParameters = pParameters.concat(String.format("&c=%s", URLEncoder.encode(currency, "UTF-8")));
			pParameters = pParameters.concat(String.format("&loginid=%s", URLEncoder.encode(loginId, "UTF-8")));
			HttpResponse response = this.httpGet(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			JSONArray jsonObjs = new JSONArray(strEntity);
			for(int i = 0;i<jsonObjs.length();i++){
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				products.add(new Product(jsonObj));
			}


		}catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	/**
	 * Same flow as getLatestProducts with action get_discount_product, returning an empty list on
	 * any failure.
	 */
	public ArrayList<Product> getDiscountProducts(String lang, String currency, String loginId){
		ArrayList<Product> products = new ArrayList<Product>();
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("get_discount_product", "UTF-8"));
			if(lang != null) pParameters = pParameters.concat(String.format("&lang=%s", URLEncoder.encode(lang, "UTF-8")));
			if(currency != null) pParameters = pParameters.concat(String.format("&c=%s", URLEncoder.encode(currency, "UTF-8")));
			pParameters = pParameters.concat(String.format("&loginid=%s", URLEncoder.encode(loginId, "UTF-8")));
			HttpResponse response = this.httpGet(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			JSONArray jsonObjs = new JSONArray(strEntity);
			for(int i = 0;i<jsonObjs.length();i++){
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				products.add(new Product(jsonObj));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	/**
	 * Adds an optional type value, one of the type_* fields, after lang and currency; for example
	 * "en", "hkd", "os_all_photo", "u1" gives
	 * "?at=get_all_product&lang=en&c=hkd&type=os_all_photo&loginid=u1".
	 */
	public ArrayList<Product> getAllProducts(String lang, String currency, String type, String loginId){
		ArrayList<Product> products = new ArrayList<Product>();
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("get_all_product", "UTF-8"));
			if(lang != null) pParameters = pParameters.concat(String.format("&lang=%s", URLEncoder.encode(lang, "UTF-8")));
			if(currency != null) pParameters = pParameters.concat(String.format("&c=%s", URLEncoder.encode(currency, "UTF-8")));
			if(type != null) pParameters = pParameters.concat(String.format("&type=%s", URLEncoder.encode(type, "UTF-8")));
			pParameters = pParameters.concat(String.format("&loginid=%s", URLEncoder.encode(loginId, "UTF-8")));
			HttpResponse response = this.httpGet(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			JSONArray jsonObjs = new JSONArray(strEntity);
			for(int i = 0;i<jsonObjs.length();i++){
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				products.add(new Product(jsonObj));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	/**
	 * Fetches one product as a single JSON object; returns null when the request fails or the body
	 * is not a JSON object, so callers must check for null.
	 */
	public ProductDetail getProductDetail(String id, String lang, String currency){
		ProductDetail productDetail = null;
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("get_product_detail", "UTF-8"));
			if(id != null) pParameters = pParameters.concat(String.format("&pid=%s", URLEncoder.encode(id, "UTF-8")));
			if(lang != null) pParameters = pParameters.concat(String.format("&lang=%s", URLEncoder.encode(lang, "UTF-8")));
			if(currency != null) pParameters = pParameters.concat(String.format("&c=%s", URLEncoder.encode(currency, "UTF-8")));
			HttpResponse response = this.httpGet(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			// Unlike the list calls, the body is parsed as an object, not an array.
			JSONObject jsonObj = new JSONObject(strEntity);
			productDetail = new ProductDetail(jsonObj);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return productDetail;
	}
	
	/**
	 * Posts at=bookmark_product with pid and loginid and returns true only when the reply's
	 * "error" is the integer 0.
	 */
	public boolean bookmarkProduct(String productId, String userLoginId){
		try{
			boolean result = false;
			ArrayList<NameValuePair> pParameters = new ArrayList<NameValuePair>();
			pParameters.add(new BasicNameValuePair("at", "bookmark_product"));
			pParameters.add(new BasicNameValuePair("pid", productId));
			pParameters.add(new BasicNameValuePair("loginid", userLoginId));
			// Form pairs are passed to post unencoded here; encoding them is left to HttpTool.
			HttpResponse response = this.post(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);
			// Success only when "error" is the integer 0; a string means an error message
			if(jsonObj.get("error") instanceof Integer){
				if(jsonObj.getInt("error") == 0){
					result = true;
				}else{
					result= false;
				}
			}else if(jsonObj.get("error") instanceof String){
				result= false;
			}			
			return result;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Mirrors bookmarkProduct with action remove_bookmark_product and the same "error" rule:
	 * integer 0 is success, anything else or an exception is false.
	 */
	public boolean removeBookmarkProduct(String productId, String userLoginId){
		try{
			boolean result = false;
			ArrayList<NameValuePair> pParameters = new ArrayList<NameValuePair>();
			pParameters.add(new BasicNameValuePair("at", "remove_bookmark_product"));
			pParameters.add(new BasicNameValuePair("pid", productId));
			pParameters.add(new BasicNameValuePair("loginid", userLoginId));
			HttpResponse response = this.post(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);
			if(jsonObj.get("error") instanceof Integer){
				if(jsonObj.getInt("error") == 0){
					result = true;
				}else{
					result= false;
				}
			}else if(jsonObj.get("error") instanceof String){
				result= false;
			}			
			return result;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Lists the user's bookmarks; here loginID is optional and is omitted from the query when
	 * null, unlike the other product listings.
	 */
	public ArrayList<Product> getBookmarkProducts(String lang, String currency, String loginID){
		ArrayList<Product> products = new ArrayList<Product>();
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("get_bookmark_list", "UTF-8"));
			if(lang != null) pParameters = pParameters.concat(String.format("&lang=%s", URLEncoder.encode(lang, "UTF-8")));
			if(currency != null) pParameters = pParameters.concat(String.format("&c=%s", URLEncoder.encode(currency, "UTF-8")));
			if(loginID != null) pParameters = pParameters.concat(String.format("&loginid=%s", URLEncoder.encode(loginID, "UTF-8")));
			HttpResponse response = this.httpGet(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println("getBookmarkProducts: "+strEntity);
			// The server answers with the literal "null" when there is nothing to list
			if(!strEntity.equals("null")){
				JSONArray jsonObjs = new JSONArray(strEntity);
				for(int i = 0;i<jsonObjs.length();i++){
					JSONObject jsonObj = jsonObjs.getJSONObject(i);
					products.add(new Product(jsonObj));
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	
	/**
	 * Posts at=add_to_cart for one product and user; true only for an integer "error" of 0, false
	 * for any other reply or exception.
	 */
	public boolean addProductToCart(String productId, String userLoginId){
		try{
			boolean result = false;
			ArrayList<NameValuePair> pParameters = new ArrayList<NameValuePair>();
			pParameters.add(new BasicNameValuePair("at", "add_to_cart"));
			pParameters.add(new BasicNameValuePair("pid", productId));
			pParameters.add(new BasicNameValuePair("loginid", userLoginId));
			HttpResponse response = this.post(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);
			if(jsonObj.get("error") instanceof Integer){
				if(jsonObj.getInt("error") == 0){
					result = true;
				}else{
					result= false;
				}
			}else if(jsonObj.get("error") instanceof String){
				result= false;
			}			
			return result;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Posts at=remove_from_cart with the same parameters and the same "error" rule as
	 * addProductToCart.
	 */
	public boolean removeProductFromCart(String productId, String userLoginId){
		try{
			boolean result = false;
			ArrayList<NameValuePair> pParameters = new ArrayList<NameValuePair>();
			pParameters.add(new BasicNameValuePair("at", "remove_from_cart"));
			pParameters.add(new BasicNameValuePair("pid", productId));
			pParameters.add(new BasicNameValuePair("loginid", userLoginId));
			HttpResponse response = this.post(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);
			if(jsonObj.get("error") instanceof Integer){
				if(jsonObj.getInt("error") == 0){
					result = true;
				}else{
					result= false;
				}
			}else if(jsonObj.get("error") instanceof String){
				result= false;
			}			
			return result;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Checks out a cart for pickup: shipping_method is "0", every address and contact field is an
	 * empty string, and the currency is fixed to HKD.
	 */
	public String checkout_Self_PickUp(String userLoginId, boolean is_point_cart){
		return checkout(userLoginId, String.valueOf(0), "", "", is_point_cart, "", "", "", "", "", "", "", currency_hkd);
	}
	
	/**
	 * Flattens a DeliverInfo into checkout's form fields; the numeric shipping fields go through
	 * String.valueOf, so a null deliverInfo throws before any request is made.
	 */
	public String checkoutWithDeliverInfo(String userLoginId, boolean is_point_cart, DeliverInfo deliverInfo, String currency){
		return checkout(userLoginId, String.valueOf(deliverInfo.shippingMethod), String.valueOf(deliverInfo.shippingAddressChoice), String.valueOf(deliverInfo.shippingInfo), 
				is_point_cart, deliverInfo.getRegion(), deliverInfo.shippingAddress, deliverInfo.postalCode, deliverInfo.salutation, deliverInfo.contactName, deliverInfo.contactPhone, deliverInfo.email, currency);
	}
	
	/**
	 * Posts every shipping field as a form pair and returns the reply body unparsed, or an empty
	 * string if anything throws, so callers must interpret the text themselves.
	 */
	public String checkout(String userLoginId, String shipping_method, String shipping_address_choice, String shipping_info, boolean is_point_cart, String region, String shipping_address, String postal_code, String shipping_mister, String shipping_name, String shipping_tel, String shipping_email, String currency){
		try{
			String result = "";
			ArrayList<NameValuePair> pParameters = new ArrayList<NameValuePair>();
			pParameters.add(new BasicNameValuePair("at", "checkout"));
			// The login id is sent under the key "username" here, not "loginid" as in the cart
			// calls.
			pParameters.add(new BasicNameValuePair("username", userLoginId));
			pParameters.add(new BasicNameValuePair("shipping_method", shipping_method));
			pParameters.add(new BasicNameValuePair("shipping_address_choice", shipping_address_choice));
			pParameters.add(new BasicNameValuePair("shipping_info", shipping_info));
			// The flag is sent as "1" or "0", the same encoding getExtraFee uses for
			// is_point_cart.
			pParameters.add(new BasicNameValuePair("is_point_cart", is_point_cart ? "1" : "0"));
			pParameters.add(new BasicNameValuePair("region", region));
			pParameters.add(new BasicNameValuePair("shipping_address", shipping_address));
			pParameters.add(new BasicNameValuePair("postal_code", postal_code));
			pParameters.add(new BasicNameValuePair("shipping_s", shipping_mister));
			pParameters.add(new BasicNameValuePair("shipping_name", shipping_name));
			pParameters.add(new BasicNameValuePair("shipping_ct", shipping_tel));
			pParameters.add(new BasicNameValuePair("shipping_email", shipping_email));
			// The language comes from LanguageSetting rather than an argument, so checkout always
			// uses the app's current remote language.
			pParameters.add(new BasicNameValuePair("lang", LanguageSetting.getRemoteLanguage()));
			pParameters.add(new BasicNameValuePair("c", currency));
			Log.d("TEST", "checkout: "+pParameters.toString());
			HttpResponse response = this.post(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			result = strEntity;
			
			return result;		
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";		
	}
	
	
	/**
	 * Searches only when keyword is non-null and non-empty; otherwise no request is made and an
	 * empty list is returned.
	 */
	public ArrayList<Product> searchProducts(String lang, String currency, String keyword, String loginID){
		ArrayList<Product> products = new ArrayList<Product>();
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("search_product", "UTF-8"));
			if(lang != null) pParameters = pParameters.concat(String.format("&lang=%s", URLEncoder.encode(lang, "UTF-8")));
			if(currency != null) pParameters = pParameters.concat(String.format("&c=%s", URLEncoder.encode(currency, "UTF-8")));
			if(keyword != null) {
				if(!keyword.equals("")){
					pParameters = pParameters.concat(String.format("&keyword=%s", URLEncoder.encode(keyword, "UTF-8")));
					// loginID is encoded only on this path, so a null loginID with a real keyword
					// throws and yields an empty list.
					pParameters = pParameters.concat(String.format("&loginid=%s", URLEncoder.encode(loginID, "UTF-8")));
					HttpResponse response = this.httpGet(pParameters);
					int statusCode = response.getStatusLine().getStatusCode();
					String strEntity = EntityUtils.toString(response.getEntity());
					System.out.println("getBookmarkProducts: "+strEntity);
					// A literal "null" body means no matches and leaves the list empty.
					if(!strEntity.equals("null")){
						JSONArray jsonObjs = new JSONArray(strEntity);
						for(int i = 0;i<jsonObjs.length();i++){
							JSONObject jsonObj = jsonObjs.getJSONObject(i);
							products.add(new Product(jsonObj));
						}
					}					
				}
			}
				
		}catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	

	/**
	 * Asks for fees with no country, mail method or weight, so the query carries only username,
	 * currency and the point-cart flag.
	 */
	public ExtraFee getExtraFeeSelfPick(String userLoginID, String currency, boolean isPointCart){
		return getExtraFee(userLoginID, null, null, currency, null, isPointCart);
	}
	
	
	/**
	 * Builds a query such as "?at=get_extra_fee&username=u1&c=hkd&is_point_cart=1" for the
	 * self-pick case; each optional value is skipped when null. Returns null when the reply is
	 * "null", not an object, or the request fails.
	 */
	public ExtraFee getExtraFee(String userLoginID, String country, String mail_method, String currency, String product_weight, boolean isPointCart){
		ExtraFee extraFee = null;
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("get_extra_fee", "UTF-8"));
			if(userLoginID != null) pParameters = pParameters.concat(String.format("&username=%s", URLEncoder.encode(userLoginID, "UTF-8")));
			if(country != null) pParameters = pParameters.concat(String.format("&country=%s", URLEncoder.encode(country, "UTF-8")));
			if(mail_method != null) pParameters = pParameters.concat(String.format("&m=%s", URLEncoder.encode(mail_method, "UTF-8")));
			if(currency != null) pParameters = pParameters.concat(String.format("&c=%s", URLEncoder.encode(currency, "UTF-8")));
			if(product_weight != null) pParameters = pParameters.concat(String.format("&w=%s", URLEncoder.encode(product_weight, "UTF-8")));
			// The point-cart flag is always sent, as "1" or "0", even when every optional field is
			// absent.
			pParameters = pParameters.concat(String.format("&is_point_cart=%s", isPointCart ? "1" : "0"));
			Log.d("TEST","asdsad: "+pParameters.toString());
			HttpResponse response = this.httpGet(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println("get Extra fee: "+strEntity);
			// Only a non-"null" body is parsed, so extraFee stays null when the server has no fee
			// to report.
			if(!strEntity.equals("null")){
				JSONObject jsonObj = new JSONObject(strEntity);
				extraFee = new ExtraFee(jsonObj);
			}
				
		}catch (Exception e) {
			e.printStackTrace();
		}
		return extraFee;
	}
	
	/**
	 * Sets the quantity of one cart product by posting update_cart with pid, loginid and q; q is
	 * sent as given, with no range check on this side.
	 */
	public boolean updateCart(String productId, String userLoginId, String quantity){
		try{
			boolean result = false;
			ArrayList<NameValuePair> pParameters = new ArrayList<NameValuePair>();
			pParameters.add(new BasicNameValuePair("at", "update_cart"));
			pParameters.add(new BasicNameValuePair("pid", productId));
			pParameters.add(new BasicNameValuePair("loginid", userLoginId));
			pParameters.add(new BasicNameValuePair("q", quantity));
			HttpResponse response = this.post(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println(strEntity);
			JSONObject jsonObj = new JSONObject(strEntity);
			// Same success rule as the bookmark and cart calls: only an integer "error" equal to 0
			// returns true.
			if(jsonObj.get("error") instanceof Integer){
				if(jsonObj.getInt("error") == 0){
					result = true;
				}else{
					result= false;
				}
			}else if(jsonObj.get("error") instanceof String){
				result= false;
			}			
			return result;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reads the cart as CartProduct entries; a "null" body or any failure gives an empty list, and
	 * loginId is omitted when null.
	 */
	public ArrayList<CartProduct> getCartProducts(String lang, String currency, String loginId){
		ArrayList<CartProduct> products = new ArrayList<CartProduct>();
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("show_cart", "UTF-8"));
			if(lang != null) pParameters = pParameters.concat(String.format("&lang=%s", URLEncoder.encode(lang, "UTF-8")));
			if(currency != null) pParameters = pParameters.concat(String.format("&c=%s", URLEncoder.encode(currency, "UTF-8")));
			if(loginId != null) pParameters = pParameters.concat(String.format("&loginid=%s", URLEncoder.encode(loginId, "UTF-8")));
			HttpResponse response = this.httpGet(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			System.out.println("getCartProducts: "+strEntity);
			if(!strEntity.equals("null")){
				JSONArray jsonObjs = new JSONArray(strEntity);
				for(int i = 0;i<jsonObjs.length();i++){
					JSONObject jsonObj = jsonObjs.getJSONObject(i);
					products.add(new CartProduct(jsonObj));
				}
			}
				
		}catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	
	
	
	
	/**
	 * Loads past orders for a user, building each entry through OrderHistory.CreateInstance, and
	 * returns an empty list on a "null" body or any failure.
	 */
	public ArrayList<OrderHistory> getOrderHistory(String userLoginId){
		ArrayList<OrderHistory> products = new ArrayList<OrderHistory>();
		try {
			String pParameters = String.format("?at=%s", URLEncoder.encode("get_order_history", "UTF-8"));
			pParameters = pParameters.concat(String.format("&loginid=%s", URLEncoder.encode(userLoginId, "UTF-8")));
			// The language value from LanguageSetting.getWPLanguage is appended as-is, without
			// URLEncoder, unlike the other query values.
			pParameters = pParameters.concat(String.format("&lang=%s", LanguageSetting.getWPLanguage()));
			HttpResponse response = this.httpGet(pParameters);
			int statusCode = response.getStatusLine().getStatusCode();
			String strEntity = EntityUtils.toString(response.getEntity());
			if(!strEntity.equals("null")){
				JSONArray jsonObjs = new JSONArray(strEntity);
				for(int i = 0;i<jsonObjs.length();i++){
					JSONObject jsonObj = jsonObjs.getJSONObject(i);
					// Entries parsed before a failing element stay in the returned list, as in the
					// product listings.
					products.add(OrderHistory.CreateInstance(jsonObj));
				}
			}
				
		}catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	
	
	
	
	
}
