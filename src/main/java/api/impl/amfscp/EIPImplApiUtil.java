/*
 * Each public method names one EIP operation and passes its arguments to call. call appends them
 * to the configured base URL, sends a GET, and parses the 200 body into a JSONObject. Any non-200
 * status, IO error or JSON error is logged with the operation and policy number, then rethrown as
 * Liferay's unchecked SystemException. Because of this, callers such as getAppId only ever see a
 * parsed answer or an exception.
 */
package api.impl.amfscp;

import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the policy administration API (EIP): GET {eip.api.url}/{operation}?policyNo=..., each answer
 * {"Header":{...},"Body":{"status":"1"|"0","appID":...}} as a Liferay JSONObject. IO and JSON failures are
 * thrown as SystemException.
 */
public class EIPImplApiUtil {

	private static Log log = LogFactoryUtil.getLog(EIPImplApiUtil.class);

	public static JSONObject getPolicyDetails(String polisNo) {
		return call("policyDetails", polisNo);
	}

	public static JSONObject getCustomerInfo(String polisNo) {
		return call("customerInfo", polisNo);
	}

	public static JSONObject getCustomerInfoAccountDetail(String polisNo) {
		return call("customerInfoAccountDetail", polisNo);
	}

	public static JSONObject getClaimDetail(String polisNo, String appId) {
		return call("claimDetail", polisNo, "appId", appId);
	}

	public static JSONObject getAssNoteSummaryDetail(String polisNo, String claimRefId, String type) {
		return call("assNoteSummaryDetail", polisNo, "claimRefId", claimRefId, "type", type);
	}

	public static JSONObject getFundDetail(String polisNo) {
		return call("fundDetail", polisNo);
	}

	// startDate and endDate: "yyyy-MM-dd HH:mm:ss"
	public static JSONObject getFundHistory(String polisNo, String startDate, String endDate) {
		return call("fundHistory", polisNo, "startDate", startDate, "endDate", endDate);
	}

	public static JSONObject getPolicyInsuredDetails(String polisNo) {
		return call("policyInsuredDetails", polisNo);
	}

	public static JSONObject getBeneficiaryDetail(String polisNo) {
		return call("beneficiaryDetail", polisNo);
	}

	public static JSONObject getPaymentHistory(String polisNo) {
		return call("paymentHistory", polisNo);
	}

	public static JSONObject getPremiumBreakdown(String polisNo) {
		return call("premiumBreakdown", polisNo);
	}

	public static JSONObject getPolicyTracking(String polisNo) {
		return call("policyTracking", polisNo);
	}

	// The policy's source system, "RLS" or "DMTM" ("" for a policy the EIP does not know).
	public static String getAppId(String polisNo) {
		// This needs one full policyDetails round trip. A missing Body object makes getJSONObject
		// return null, so the chained call fails instead of returning "".
		return getPolicyDetails(polisNo).getJSONObject("Body").getString("appID").trim();
	}

	// params: name, value, name, value ...
	private static JSONObject call(String operation, String polisNo, String... params) {
		try {
			StringBuilder url = new StringBuilder(PropsUtil.get("eip.api.url"));
			// The policy number and every value are URL-encoded as UTF-8, so a space becomes "+"
			// and a colon "%3A". Parameter names are appended as given.
			url.append("/").append(operation).append("?policyNo=").append(URLEncoder.encode(polisNo, "UTF-8"));
			for (int i = 0; i < params.length; i += 2) {
				url.append("&").append(params[i]).append("=").append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
			// getResponseCode is what actually sends the request. A non-200 answer is turned into
			// an IOException so it lands in the same catch below.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode());
			}
			// try-with-resources closes the response stream after the body has been read and
			// parsed.
			try (InputStream in = con.getInputStream()) {
				return JSONFactoryUtil.createJSONObject(StringUtil.read(in));
			}
		} catch (IOException | JSONException e) {
			log.error("EIP " + operation + " failed for policy " + polisNo + ": " + e.getMessage());
			// The cause is kept, so the original IO or JSON error stays visible in the stack
			// trace.
			throw new SystemException("EIP " + operation + " failed: " + e.getMessage(), e);
		}
	}
}
