/*
 * addRemovePolicy builds a JSON body from its arguments and POSTs it as UTF-8 JSON. It reads the
 * answer from the input stream for statuses below 400 and from the error stream otherwise, so a
 * refusal still comes back as a parsed JSONObject instead of an exception. Only IO or JSON
 * failures are logged and rethrown as unchecked SystemException.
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import web.amfscp.myaccoutpolicy.enums.EnAddRemoveEnum;

/**
 * Client of the request system (Salesforce): files an add or remove request of a policy number with a
 * POST to {salesforce.api.url}/addRemovePolicy. The answer holds "status" ("" on failure), "caseNumber"
 * and "errorCode".
 */
public class SalesforceImplApiUtil {

	private static Log log = LogFactoryUtil.getLog(SalesforceImplApiUtil.class);

	public static JSONObject addRemovePolicy(EnAddRemoveEnum type, String polisNo, String userName, String address,
			String existPolicy) {
		// The body's keys are type (the enum's key, not its name), policyNo, userName, address and
		// existPolicy.
		JSONObject request = JSONFactoryUtil.createJSONObject();
		request.put("type", type.getKey());
		request.put("policyNo", polisNo);
		request.put("userName", userName);
		request.put("address", address);
		request.put("existPolicy", existPolicy);
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(PropsUtil.get("salesforce.api.url") + "/addRemovePolicy").openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// setDoOutput must be set before getOutputStream, or the connection refuses to accept
			// a request body.
			con.setDoOutput(true);
			try (OutputStream out = con.getOutputStream()) {
				// Closing the stream finishes the body. The request is sent when the response code
				// is read next.
				out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			}
			// a refused request comes back as an error status with a JSON body
			try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
				JSONObject response = JSONFactoryUtil.createJSONObject(StringUtil.read(in));
				// Every answer, refused ones included, is logged at info level with the request
				// type and policy number.
				log.info("Salesforce " + type.getKey() + " " + polisNo + ": " + response);
				return response;
			}
		} catch (IOException | JSONException e) {
			log.error("Salesforce addRemovePolicy failed for policy " + polisNo + ": " + e.getMessage());
			// Keeps the cause. Callers get an unchecked exception, not a JSON answer, for
			// transport or parsing failures.
			throw new SystemException("Salesforce addRemovePolicy failed: " + e.getMessage(), e);
		}
	}
}
