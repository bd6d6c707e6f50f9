// Stand-in for the ePolicy summary service: GET /epolicy/epolicy?policyNo=.. answers the policy summary as a
// one-page PDF; errors: 400 bad.request (blank number), 404 customer.data.not.found (unknown policy),
// 500 internal.server.error (a policy whose ePolicy flag is "N": no document can be made).
package stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.json.JSONObject;

class EPolicyStub implements HttpHandler {

	private final Path dataDir;

	EPolicyStub(Path dataDir) {
		this.dataDir = dataDir;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String policyNo = ApiServer.query(exchange).getOrDefault("policyNo", "").trim();
		JSONObject policy = policyNo.isEmpty() ? null : ApiServer.policy(dataDir, policyNo);
		if (policyNo.isEmpty()) {
			ApiServer.sendJson(exchange, 400, new JSONObject().put("errorCode", "bad.request"));
		} else if (policy == null) {
			ApiServer.sendJson(exchange, 404, new JSONObject().put("errorCode", "customer.data.not.found"));
		} else if ("N".equals(policy.optQuery("/policyDetails/IcAx_AXAAsiaCustomer_Type/hasPolicyAccount/0/ePolicy"))) {
			ApiServer.sendJson(exchange, 500, new JSONObject().put("errorCode", "internal.server.error"));
		} else {
			ApiServer.send(exchange, 200, "application/pdf", pdf("Policy summary - policy number " + policyNo));
		}
	}

	// One A4 page with one line of Helvetica text (ASCII without parentheses or backslashes)
	static byte[] pdf(String text) {
		String content = "BT /F1 14 Tf 72 770 Td (" + text + ") Tj ET";
		String[] objects = {
			"<</Type/Catalog/Pages 2 0 R>>",
			"<</Type/Pages/Kids[3 0 R]/Count 1>>",
			"<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
			"<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
			"<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream"
		};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xrefOffset = pdf.length();
		pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(xrefOffset).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
