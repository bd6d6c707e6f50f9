/*
 * Drives the myaccoutpolicy and productinfo portlets through the stub portal as the users budi,
 * siti and tono. The tests check the policy lists the resource command returns and the attributes
 * the product page sets. policyLists turns the answer into sorted maps so the assertions can
 * compare key sets as fixed strings.
 */
package web.amfscp.myaccoutpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;

import stub.portal.Portal.Result;

/**
 * The customer's policy list (myAccountPolicyResource) and the product info portlet.
 */
public class MyAccountPolicyTest extends PortalTestCase {

	// Each list of the answer (a JSON text) as policy number to row; the workers fill them in any order.
	private static Map<String, Map<String, JSONObject>> policyLists(String user) throws Exception {
		Result result = call(user, "myaccoutpolicy", "resource", "myAccountPolicyResource");
		// The answer is one JSON object whose values are themselves JSON texts, hence the second
		// parse of each value below.
		JSONObject body = new JSONObject(result.body());
		// TreeMaps sort both the list names and the policy numbers, so keySet().toString() gives
		// the same text whatever order the rows arrive in.
		Map<String, Map<String, JSONObject>> lists = new TreeMap<>();

		for (String key : body.keySet()) {
			Map<String, JSONObject> rows = new TreeMap<>();

			for (Object row : new JSONArray(body.getString(key))) {
				// A policy number seen twice in one list keeps only its last row.
				rows.put(((JSONObject)row).getString("policyNo"), (JSONObject)row);
			}

			lists.put(key, rows);
		}

		return lists;
	}

	@Test
	public void testPolicyList() throws Exception {
		assertEquals("/view.jsp", call("budi", "myaccoutpolicy", "render", null).jsp);

		Map<String, Map<String, JSONObject>> lists = policyLists("budi");

		assertEquals("[1000000001, 1000000004, 1000000005, 1000000006, 1000000007]", lists.get("listKonven").keySet().toString());
		assertEquals("[1000000003]", lists.get("listPrestige").keySet().toString());
		assertEquals("[1000000002]", lists.get("listSyaria").keySet().toString());
		assertTrue(lists.get("listPrestigeSyaria").isEmpty());

		JSONObject hona = lists.get("listKonven").get("1000000001");

		assertEquals("Proteksi Kesehatan Prima", hona.getString("insuranceProduct"));
		assertEquals("In Force", hona.getString("statusPolicy"));
		assertEquals("/group/customer/policy-detail?planCode=HONA01&polisNo=1000000001", hona.getString("urlDetail"));
		// Either . or , is accepted as the thousands separator, and the cents part must read ,00.
		assertTrue(hona.getString("premiAmt").matches("Rp\\. 750[.,]000,00"));
		assertTrue(lists.get("listPrestige").get("1000000003").getString("premiAmt").matches("\\$\\. 2[.,]400,00"));

		// An unknown plan shows the EIP's product name.
		assertEquals("LEGACY ENDOWMENT 99", lists.get("listKonven").get("1000000007").getString("insuranceProduct"));

		// siti's only Prestige Syariah policy is 2000000002.
		assertEquals("[2000000002]", policyLists("siti").get("listPrestigeSyaria").keySet().toString());
	}

	@Test
	public void testDetailLinkHiddenByStatus() throws Exception {
		// RLS 4 (lapse) and 9 (terminated), DMTM LAPSE: no detail link.
		assertEquals("", policyLists("budi").get("listKonven").get("1000000004").getString("urlDetail"));
		assertEquals("", policyLists("budi").get("listKonven").get("1000000006").getString("urlDetail"));
		assertEquals("", policyLists("siti").get("listKonven").get("2000000001").getString("urlDetail"));
	}

	@Test
	public void testCustomerWithoutLoyaltyAccountHasNoPolicies() throws Exception {
		// Every list in tono's answer must be empty.
		for (Map<String, JSONObject> rows : policyLists("tono").values()) {
			assertTrue(rows.isEmpty());
		}
	}

	@Test
	public void testProductInfo() throws Exception {
		Result result = call("budi", "productinfo", "render", null, "planCode=SYR01");

		assertEquals("/product_info.jsp", result.jsp);
		assertEquals("INVESTASI SYARIAH SEJAHTERA", result.attributes.get("productName"));
		assertEquals("Sharia unit link", result.attributes.get("productType"));
		assertEquals(true, result.attributes.get("typeSyariah"));

		// The same user asks with the in_ID locale.
		Result indonesian = call("budi:in_ID", "productinfo", "render", null, "planCode=SYR01");

		// These checks only require the Indonesian text to exist and differ from the English one;
		// they do not check its wording.
		assertTrue(!"Sharia unit link".equals(indonesian.attributes.get("productType")));
		assertTrue(indonesian.attributes.get("productType") != null);

		// An unknown plan code leaves productName unset.
		assertNull(call("budi", "productinfo", "render", null, "planCode=ZZZ99").attributes.get("productName"));
	}

}
