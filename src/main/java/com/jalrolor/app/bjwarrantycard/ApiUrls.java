/*
 * Builds every backend URL from one host with the endpoint name placed in a fixed path. Four
 * shapes exist: bare endpoints, endpoints with an encoded id, fixed query layouts such as weather,
 * club and forum, and query(), which adds one encoded name=value pair and the app's package name.
 * init must run first or the app parameter stays empty; ApiResponse maps ApiResult into data,
 * message and a success check.
 */
package com.jalrolor.app.bjwarrantycard;

import android.content.Context;

import com.alnorix.jalrolor.util.ApiResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLs of the app's backend. Every URL is on the backend host: /V3/<Endpoint>.ashx, with the
 * request JSON as the "para" query parameter (or an "id" for the one-value URLs).
 */
public class ApiUrls {
	private static final String HOST = "http://www.warranty.example";
	/**
	 * Empty until init; query() encodes it as the app parameter, so an earlier call sends "app="
	 * with no value.
	 */
	private static String packageName = "";

	/**
	 * The backend's answer with its data as text (see ApiResult for the format).
	 */
	public static class ApiResponse {
		public String data;
		public String message;
		/**
		 * Starts at -1, so a response not built by parse reads as failed; only code 1 counts as
		 * success.
		 */
		private int code = -1;

		public boolean isSuccess() {
			return code == 1;
		}

		public static ApiResponse parse(String content) {
			// ApiResult's returnData becomes data; code and message pass through unchanged.
			ApiResult result = ApiResult.parse(content);
			ApiResponse response = new ApiResponse();
			response.code = result.code;
			response.message = result.message;
			response.data = result.returnData;
			return response;
		}
	}

	public static void init(Context context) {
		// Only the package name is read, and it is kept for the app parameter of query().
		packageName = context.getPackageName();
	}

	/** No WeChat app secret ships with the app. */
	public static String getWxAppSecret() {
		return "";
	}

	/** No merchant key ships with the app. */
	public static String getWxMchKey() {
		return "";
	}

	private static String endpoint(String name) {
		// Example: name "Coupon" gives the host followed by /V3/Coupon.ashx.
		return HOST + "/V3/" + name + ".ashx";
	}

	/**
	 * Null becomes empty text and any other object its String.valueOf text, so 42 gives "42" and
	 * "a b" gives "a+b" (form encoding writes a space as +).
	 */
	private static String encode(Object value) {
		try {
			return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached; it keeps the callers
			// free of checked exceptions.
			throw new IllegalStateException(e);
		}
	}

	private static String query(String endpoint, String name, String value) {
		// Example: name para, value {"a":1} and package x.y give ?para=%7B%22a%22%3A1%7D&app=x.y
		// after the endpoint.
		return endpoint + "?" + encode(name) + "=" + encode(value) + "&app=" + encode(packageName);
	}

	/**
	 * Adds name=value to a URL that may already carry a query.
	 */
	public static String buildQueryUrl(String url, String name, String value) {
		// The separator is chosen by whether a "?" appears anywhere, so "…/Api.ashx?a=1" with name
		// id and value 5 gives "…/Api.ashx?a=1&id=5".
		return url + (url.indexOf('?') < 0 ? "?" : "&") + encode(name) + "=" + encode(value);
	}

	public static String buildPagedUrl(String url, int page, int rows) {
		// page and rows are ints and go in without encoding; page 2 and rows 20 add
		// page=2&rows=20.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "page=" + page + "&rows=" + rows;
	}

	/**
	 * Percent-encodes what may not stand in a URL (spaces, non-ASCII text) and keeps the rest.
	 */
	public static String encodeUrl(String url) {
		// Same walk as the URL escaping in StreamUtils: whole code points, printable ASCII kept,
		// the rest encoded with %20 for a space, so "a b" gives "a%20b" while "%" and "?" stay and
		// an encoded URL comes back unchanged.
		StringBuilder sb = new StringBuilder();
		int c = 0;
		for (int i = 0; i < url.length(); i += Character.charCount(c)) {
			c = url.codePointAt(i);
			// The list holds printable characters that a URL may not carry; they, control
			// characters and all non-ASCII are encoded.
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append(encode(new String(Character.toChars(c))).replace("+", "%20"));
			}
		}
		return sb.toString();
	}

	/** Start of a query on the main endpoint; "para=..." follows. */
	public static String getBaseUrl() {
		// Ends with "?" so the caller adds the first parameter without a separator.
		return endpoint("Api") + "?";
	}

	/** Evaluation page; "from=app&..." follows. */
	public static String getEvaluatePageUrl() {
		return endpoint("EvaluatePage") + "?";
	}

	public static String getWeatherUrl(Object account, Object city) {
		// Both values are encoded, so a city "New York" gives city=New+York; this layout carries
		// no app parameter.
		return endpoint("Weather") + "?account=" + encode(account) + "&city=" + encode(city);
	}

	public static String getClubUrl(String prefix, String action, String name, String password, String url) {
		// All five values are encoded, url included, so a whole link travels as one parameter
		// value: "a?b=1" becomes "a%3Fb%3D1".
		return endpoint("Club") + "?prefix=" + encode(prefix) + "&action=" + encode(action) + "&name=" + encode(name)
				+ "&password=" + encode(password) + "&url=" + encode(url);
	}

	public static String buildForumUrl(Object tel, Object password, Object uid, String link) {
		// Like the club URL, the link is encoded into one url value, and there is no app parameter
		// here either.
		return endpoint("ForumLogin") + "?tel=" + encode(tel) + "&password=" + encode(password) + "&uid=" + encode(uid)
				+ "&url=" + encode(link);
	}

	public static String getApiUrl() {
		// The bare Api endpoint with no query; getBaseUrl gives the same text followed by "?".
		return endpoint("Api");
	}

	/**
	 * The bare endpoints from here through getUsageRuleUrl take no parameters; callers add any
	 * query themselves, for instance with buildQueryUrl or buildPagedUrl.
	 */
	public static String getBrandListUrl() {
		return endpoint("BrandList");
	}

	public static String getBuyCarUrl() {
		return endpoint("BuyCar");
	}

	public static String getCarBookingUrl() {
		return endpoint("CarBooking");
	}

	public static String getCreateGroupUrl() {
		return endpoint("CreateGroup");
	}

	public static String getCreateOrderUrl() {
		return endpoint("CreateOrder");
	}

	public static String getCustomersUrl() {
		return endpoint("Customers");
	}

	public static String getEvaluateCallbackUrl() {
		return endpoint("EvaluateCallback");
	}

	public static String getGeneralCardQueryUrl() {
		return endpoint("GeneralCardQuery");
	}

	public static String getGeneralUrl() {
		return endpoint("General");
	}

	public static String getRemoteServiceUrl() {
		return endpoint("RemoteService");
	}

	public static String getUploadInvoiceUrl() {
		return endpoint("UploadInvoice");
	}

	public static String getUsageRuleUrl() {
		return endpoint("UsageRule");
	}

	public static String cardInfoUrl(Object id) {
		// The id forms from here through getZolTechSpecUrl encode the text of any object: id 42
		// gives ?id=42, and null gives ?id= with nothing after it; none carries the app parameter.
		return endpoint("CardInfo") + "?id=" + encode(id);
	}

	public static String getAdsUrl(Object id) {
		return endpoint("Ads") + "?id=" + encode(id);
	}

	public static String getCarCardUrl(Object id) {
		return endpoint("CarCard") + "?id=" + encode(id);
	}

	public static String getContactPhotoUrl(Object id) {
		return endpoint("ContactPhoto") + "?id=" + encode(id);
	}

	public static String getFaPiaoUrl(Object id) {
		return endpoint("FaPiao") + "?id=" + encode(id);
	}

	public static String getFotonCardQueryUrl(Object id) {
		return endpoint("FotonCardQuery") + "?id=" + encode(id);
	}

	public static String getHomeDeviceAvatorUrl(Object id) {
		return endpoint("HomeDeviceAvator") + "?id=" + encode(id);
	}

	public static String getImageUrl(Object id) {
		// Same shape as every id form, so an id containing "&" or a space is encoded and stays a
		// single value.
		return endpoint("Image") + "?id=" + encode(id);
	}

	public static String getMaintenancePriceReferenceUrl(Object id) {
		return endpoint("MaintenancePriceReference") + "?id=" + encode(id);
	}

	public static String getPolicyUrl(Object id) {
		return endpoint("Policy") + "?id=" + encode(id);
	}

	public static String getPriceReferenceUrl(Object id) {
		return endpoint("PriceReference") + "?id=" + encode(id);
	}

	public static String getRepairUrl(Object id) {
		return endpoint("Repair") + "?id=" + encode(id);
	}

	public static String getSelfDetectionUrl(Object id) {
		return endpoint("SelfDetection") + "?id=" + encode(id);
	}

	public static String getShareUrl(Object id) {
		// The id is passed through encode like the others, so a numeric or text id gives the same
		// URL for the same text.
		return endpoint("Share") + "?id=" + encode(id);
	}

	public static String getZolEvaluateUrl(Object id) {
		return endpoint("ZolEvaluate") + "?id=" + encode(id);
	}

	public static String getZolTechSpecUrl(Object id) {
		return endpoint("ZolTechSpec") + "?id=" + encode(id);
	}

	public static String addMember(String name, String value) {
		// The name/value forms from here through quitGroup all go through query(), so each URL
		// carries the caller's pair followed by the app parameter.
		return query(endpoint("AddMember"), name, value);
	}

	public static String buildCancelOrderUrl(String name, String value) {
		return query(endpoint("CancelOrder"), name, value);
	}

	public static String buildCouponUrl(String name, String value) {
		return query(endpoint("Coupon"), name, value);
	}

	public static String buildLocationQueryUrl(String name, String value) {
		return query(endpoint("LocationQuery"), name, value);
	}

	public static String buildNearbyUrl(String name, String value) {
		return query(endpoint("Nearby"), name, value);
	}

	public static String buildOrderTrackUrl(String name, String value) {
		return query(endpoint("OrderTrack"), name, value);
	}

	public static String buildPara(String name, String value) {
		// Example: buildPara("para", "x") gives /V3/Para.ashx?para=x&app=<package> after the host.
		return query(endpoint("Para"), name, value);
	}

	public static String buildPayOrderQuery(String name, String value) {
		return query(endpoint("PayOrderQuery"), name, value);
	}

	public static String buildPostUrl(String name, String value) {
		return query(endpoint("Post"), name, value);
	}

	public static String buildPostUrlAlt(String name, String value) {
		// Same query() shape as buildPostUrl, but it names the PostAlt endpoint.
		return query(endpoint("PostAlt"), name, value);
	}

	public static String buildQueryPayUrl(String name, String value) {
		return query(endpoint("QueryPay"), name, value);
	}

	public static String buildRequest(String name, String value) {
		return query(endpoint("Request"), name, value);
	}

	public static String buildServiceQuery(String name, String value) {
		return query(endpoint("ServiceQuery"), name, value);
	}

	public static String buildSignedRequest(String name, String value) {
		return query(endpoint("SignedRequest"), name, value);
	}

	public static String buildTestRequest(String name, String value) {
		return query(endpoint("Test"), name, value);
	}

	public static String cardListUrl(String name, String value) {
		return query(endpoint("CardList"), name, value);
	}

	public static String getXinghaoListUrl(String name, String value) {
		return query(endpoint("XinghaoList"), name, value);
	}

	public static String getCreateCardUrl(String name, String value) {
		return query(endpoint("CreateCard"), name, value);
	}

	public static String disableSpeak(String name, String value) {
		return query(endpoint("DisableSpeak"), name, value);
	}

	public static String dismissGroup(String name, String value) {
		return query(endpoint("DismissGroup"), name, value);
	}

	public static String enableSpeak(String name, String value) {
		return query(endpoint("EnableSpeak"), name, value);
	}

	public static String getFindContactUrl(String name, String value) {
		return query(endpoint("FindContact"), name, value);
	}

	public static String getNearbySosPointsUrl(String name, String value) {
		return query(endpoint("NearbySosPoints"), name, value);
	}

	public static String getNearest4SUrl(String name, String value) {
		return query(endpoint("Nearest4S"), name, value);
	}

	public static String getNearestDealersUrl(String name, String value) {
		return query(endpoint("NearestDealers"), name, value);
	}

	public static String getNxCardQueryUrl(String name, String value) {
		return query(endpoint("NxCardQuery"), name, value);
	}

	public static String getParaPostUrl(String name, String value) {
		// ParaPost endpoint; getParaUrl below uses ParaQuery and buildPara uses Para, so the
		// method names alone do not tell which endpoint is hit.
		return query(endpoint("ParaPost"), name, value);
	}

	public static String getParaUrl(String name, String value) {
		return query(endpoint("ParaQuery"), name, value);
	}

	public static String getPostEvaluateUrl(String name, String value) {
		return query(endpoint("PostEvaluate"), name, value);
	}

	public static String getRedeemCouponUrl(String name, String value) {
		return query(endpoint("RedeemCoupon"), name, value);
	}

	public static String getRequestGroupsUrl(String name, String value) {
		return query(endpoint("RequestGroups"), name, value);
	}

	public static String getResetTokenUrl(String name, String value) {
		// getResetTokenUrl and getTokenUrl differ only in the endpoint name; the pair and app
		// parameter are built the same way.
		return query(endpoint("ResetToken"), name, value);
	}

	public static String getTokenUrl(String name, String value) {
		return query(endpoint("Token"), name, value);
	}

	public static String getUpdateNicknameUrl(String name, String value) {
		return query(endpoint("UpdateNickname"), name, value);
	}

	public static String getValidateProductUrl(String name, String value) {
		return query(endpoint("ValidateProduct"), name, value);
	}

	public static String getViolationQueryUrl(String name, String value) {
		return query(endpoint("ViolationQuery"), name, value);
	}

	public static String kefuUrl(String name, String value) {
		return query(endpoint("Kefu"), name, value);
	}

	public static String orderListUrl(String name, String value) {
		return query(endpoint("OrderList"), name, value);
	}

	public static String quitGroup(String name, String value) {
		// Last of the name/value group; like the others, a null name or value is sent as empty
		// text by encode.
		return query(endpoint("QuitGroup"), name, value);
	}

	public static String buildUrl(String name, String value) {
		// The Api endpoint with query(); the three-argument buildUrl below returns exactly the
		// same text.
		return query(endpoint("Api"), name, value);
	}

	/**
	 * The flag is taken as the callers pass it; the URL does not depend on it.
	 */
	public static String buildUrl(String name, String value, boolean flag) {
		return query(endpoint("Api"), name, value);
	}

	public static String buildParamUrl(String name, String value) {
		// Param endpoint; the overload with a flag returns the same text for the same name and
		// value.
		return query(endpoint("Param"), name, value);
	}

	/**
	 * The flag is taken as the callers pass it; the URL does not depend on it.
	 */
	public static String buildParamUrl(String name, String value, boolean flag) {
		return query(endpoint("Param"), name, value);
	}

	/**
	 * The flag is taken as the callers pass it; the URL does not depend on it.
	 */
	public static String buildAdminUrl(String name, String value, boolean flag) {
		// Admin endpoint through query(), so the result is
		// …/V3/Admin.ashx?<name>=<value>&app=<package>.
		return query(endpoint("Admin"), name, value);
	}

	/**
	 * The flag is taken as the callers pass it; the URL does not depend on it.
	 */
	public static String buildCidUrl(String name, String value, boolean flag) {
		return query(endpoint("Cid"), name, value);
	}

	/**
	 * The flag is taken as the callers pass it; the URL does not depend on it.
	 */
	public static String buildRemoteSignedUrl(String name, String value, boolean flag) {
		// RemoteSigned and Remote below differ only in the endpoint name; their flags change
		// nothing.
		return query(endpoint("RemoteSigned"), name, value);
	}

	/**
	 * The flag is taken as the callers pass it; the URL does not depend on it.
	 */
	public static String buildRemoteUrl(String name, String value, boolean flag) {
		return query(endpoint("Remote"), name, value);
	}

	/**
	 * The flag is taken as the callers pass it; the URL does not depend on it.
	 */
	public static String buildRequestUrl(String name, String value, boolean flag) {
		return query(endpoint("RequestUrl"), name, value);
	}

	/**
	 * The flag is taken as the callers pass it; the URL does not depend on it.
	 */
	public static String createChannelListRequest(String name, String value, boolean flag) {
		// ChannelList endpoint; the name and value are encoded once, and the app parameter is
		// appended as in every query() URL.
		return query(endpoint("ChannelList"), name, value);
	}

	/**
	 * The flag is taken as the callers pass it; the URL does not depend on it.
	 */
	public static String createProgramInfoRequest(String name, String value, boolean flag) {
		return query(endpoint("ProgramInfo"), name, value);
	}

	/**
	 * The flag is taken as the callers pass it; the URL does not depend on it.
	 */
	public static String encodeParams(String name, String value, boolean flag) {
		// EncodeParams is only an endpoint name here; the value is encoded once by query(), like
		// every other call.
		return query(endpoint("EncodeParams"), name, value);
	}
}
