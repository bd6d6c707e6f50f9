// Stand-in for the policy administration API "EIP": GET /eip/{operation}?policyNo=..&<extra> answers
// {"Header":{..},"Body":{"status","appID",...}} with the operation's record from the policy's data file;
// an unknown policy, or one without such a record, gets Body status "0".
package stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

class EipStub implements HttpHandler {

	private final Path dataDir;

	EipStub(Path dataDir) {
		this.dataDir = dataDir;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String operation = exchange.getRequestURI().getPath().substring("/eip/".length());
		Map<String, String> query = ApiServer.query(exchange);
		String policyNo = query.getOrDefault("policyNo", "");
		JSONObject policy = ApiServer.policy(dataDir, policyNo);
		JSONObject body = new JSONObject().put("status", "0").put("appID", policy == null ? "" : policy.getString("appID"));
		JSONObject record = policy == null ? null : policy.optJSONObject(operation);
		if (record != null && select(operation, record, query, policy.getString("appID"))) {
			for (String key : record.keySet()) {
				body.put(key, record.get(key));
			}
			body.put("status", "1");
		}
		JSONObject header = new JSONObject().put("operation", operation).put("policyNo", policyNo)
				.put("responseDT", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
		ApiServer.sendJson(exchange, 200, new JSONObject().put("Header", header).put("Body", body));
	}

	// Narrows the record to what the call asks for; false when the call does not fit the policy
	private static boolean select(String operation, JSONObject record, Map<String, String> query, String appId) {
		switch (operation) {
		case "claimDetail":
			return appId.equals(query.get("appId"));
		case "assNoteSummaryDetail":
			String claimRefId = query.getOrDefault("claimRefId", "").trim();
			keep(record, "hasPolicyAssessmentDetailsIn", r -> r.getString("assmtRefNo").trim().equals(claimRefId));
			return "CLM".equals(query.get("type"));
		case "fundHistory":
			String from = day(query.get("startDate"));
			String to = day(query.get("endDate"));
			if (from == null || to == null) {
				return false;
			}
			keep(record, "hasLifePolicyTransactionDetailsIn",
				t -> t.getString("transDT").compareTo(from) >= 0 && t.getString("transDT").compareTo(to) <= 0);
			return true;
		default:
			return true;
		}
	}

	private static void keep(JSONObject record, String listName, Predicate<JSONObject> test) {
		JSONObject type = record.getJSONObject("AgSa_InsurancePolicy_Type");
		JSONArray all = type.getJSONArray(listName);
		JSONArray kept = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (test.test(all.getJSONObject(i))) {
				kept.put(all.getJSONObject(i));
			}
		}
		type.put(listName, kept);
	}

	// "yyyy-MM-dd HH:mm:ss" -> "yyyyMMdd", null when missing or malformed
	private static String day(String dateTime) {
		try {
			return LocalDateTime.parse(dateTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).format(DateTimeFormatter.BASIC_ISO_DATE);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
