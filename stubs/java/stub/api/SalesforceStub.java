// Stand-in for the request system "Salesforce": POST /salesforce/addRemovePolicy with
// {"type":"ADD"|"REMOVE","policyNo","userName","address","existPolicy"} files the request (kept in memory
// with a case number) and answers {"status":"Success","caseNumber"}, or 400 {"status":"","errorCode"}.
package stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

class SalesforceStub implements HttpHandler {

	private final Path dataDir;

	private final List<JSONObject> requests = new ArrayList<>();

	SalesforceStub(Path dataDir) {
		this.dataDir = dataDir;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject request = new JSONObject(new JSONTokener(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)));
		String type = request.optString("type");
		String errorCode = null;
		if (!type.equals("ADD") && !type.equals("REMOVE")) {
			errorCode = "invalid.type";
		} else if (ApiServer.policy(dataDir, request.optString("policyNo")) == null) {
			errorCode = "policy.not.found";
		} else if (request.optString("userName").trim().isEmpty()) {
			errorCode = "user.name.required";
		} else if (type.equals("ADD") && request.optString("address").trim().isEmpty()) {
			errorCode = "address.required";
		}
		if (errorCode != null) {
			ApiServer.sendJson(exchange, 400, new JSONObject().put("status", "").put("caseNumber", "").put("errorCode", errorCode));
			return;
		}
		String caseNumber;
		synchronized (requests) {
			caseNumber = String.format("%08d", requests.size() + 1);
			requests.add(request.put("caseNumber", caseNumber));
		}
		System.out.println("Salesforce stand-in: case " + caseNumber + " " + request);
		ApiServer.sendJson(exchange, 200, new JSONObject().put("status", "Success").put("caseNumber", caseNumber).put("errorCode", ""));
	}
}
