/*
 * Posts to the request-and-remove portlet through the shared portal as its form would, after
 * fetching a captcha text and the session's token. A success is checked by its redirect to the
 * request page, its message key and one new audit row. A refusal is checked by its error key, or
 * by the error view named in the render parameters. The address lookups go province, city,
 * subdistrict, village, postal code, one resource call each. The portal and its database live for
 * the whole run, so an audit count of 1 holds only while no other test files the same activity and
 * number successfully.
 */
package web.amfscp.myaccoutpolicy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;

import stub.portal.Portal.Result;

import svc.amfscp.loyalty.dto.PolicyDto;

/**
 * The request-and-remove portlet: its forms, the address lookups and the add / remove action behind the captcha.
 */
public class RequestRemovePolicyTest extends PortalTestCase {

	/**
	 * The six address fields of the add form; the ADD cases append them through plus, and the
	 * remove case sends none.
	 */
	private static final String[] ADDRESS = {
		"provinsi=DKI JAKARTA", "kota=JAKARTA SELATAN", "kecamatan=TEBET", "kelurahan=TEBET BARAT", "kodepos=12810",
		"address=JL. MAWAR 1"
	};

	// The action as the form posts it: the session's token and the captcha text it was served, unless given.
	private static Result submit(String user, String captchaText, String... params) throws Exception {
		// The CaptchaUtil on the test classpath stores a fresh text in the portlet session each
		// time it is served and drops it after a passed check, so every submission fetches its own
		// first.
		String captcha = call(user, "reqandrempolicy", "resource", "captcha").body().trim();
		// Copied, since the list Arrays.asList gives is fixed-size and the adds below would throw.
		List<String> all = new java.util.ArrayList<>(Arrays.asList(params));

		all.add("authToken=" + authToken(user));
		// Null answers with the text just served; any other value, such as "wrong1", is sent as
		// given to provoke the captcha refusal.
		all.add("captchaText=" + ((captchaText == null) ? captcha : captchaText));

		return call(user, "reqandrempolicy", "action", "actionAddRemove", all.toArray(new String[0]));
	}

	/**
	 * Concatenates with a first: plus({"x"}, "y", "z") gives {"x", "y", "z"}.
	 */
	private static String[] plus(String[] a, String... b) {
		String[] all = Arrays.copyOf(a, a.length + b.length);

		System.arraycopy(b, 0, all, a.length, b.length);

		return all;
	}

	private static int auditRows(String activity, String refNo) throws Exception {
		try (Connection con = DataAccess.getConnection();
			PreparedStatement ps = con.prepareStatement(
				"SELECT COUNT(*) FROM amfscp_audit_trail WHERE activity = ? AND ref_no = ? AND screen_name = 'budi'")) {

			ps.setString(1, activity);
			ps.setString(2, refNo);

			try (ResultSet rs = ps.executeQuery()) {
				// COUNT(*) yields exactly one row, so next() is called once without a check.
				rs.next();

				return rs.getInt(1);
			}
		}
	}

	@Test
	public void testRequestFormAndAddressLookups() throws Exception {
		Result form = call("budi", "reqandrempolicy", "render", "requestRender");

		assertEquals("/request_policy.jsp", form.jsp);
		assertEquals("ADD", form.attributes.get("type"));

		JSONObject cities = new JSONObject(
			call("budi", "reqandrempolicy", "resource", "changeProvinResource", "province=DKI JAKARTA").body());

		assertEquals("JAKARTA PUSAT", cities.getJSONArray("listCity").getJSONObject(0).getString("city"));
		assertEquals("JAKARTA SELATAN", cities.getJSONArray("listCity").getJSONObject(1).getString("city"));

		JSONObject subdistricts = new JSONObject(
			call("budi", "reqandrempolicy", "resource", "changeCityResource", "city=JAKARTA SELATAN").body());

		assertEquals("KEBAYORAN BARU", subdistricts.getJSONArray("listSubdistric").getJSONObject(0).getString("subdistrict"));

		JSONObject villages = new JSONObject(
			call("budi", "reqandrempolicy", "resource", "changeDistricResource", "subdistric=TEBET").body());

		assertEquals(2, villages.getJSONArray("listVillage").length());
		assertEquals("MANGGARAI", villages.getJSONArray("listVillage").getJSONObject(0).getString("village"));

		JSONObject postal = new JSONObject(
			call("budi", "reqandrempolicy", "resource", "changeVillageResource", "village=TEBET BARAT").body());

		assertEquals("12810", postal.getJSONArray("listPostal").getJSONObject(0).getString("postalCode"));
	}

	@Test
	public void testAddPolicy() throws Exception {
		Result result = submit("budi", null, plus(ADDRESS, "type=ADD", "polisNoReq=9000000001"));

		assertEquals("/group/customer/request-remove-policy-no", result.redirect);
		assertEquals(Collections.singletonList("success-request-request"), result.messages);
		assertEquals(1, auditRows("addPolicy", "9000000001"));
	}

	@Test
	public void testRemovePolicy() throws Exception {
		Result form = call("budi", "reqandrempolicy", "render", "removeRender");

		assertEquals("/remove_policy.jsp", form.jsp);
		assertEquals("REMOVE", form.attributes.get("type"));
		// The count of 7 rests on the sample data for budi; the second user, tono, gets the error
		// view instead of the form.
		assertEquals(7, PortalTestCase.<PolicyDto>list(form, "listPolicy").size());
		assertEquals("/error.jsp", call("tono", "reqandrempolicy", "render", "removeRender").jsp);

		Result result = submit("budi", null, "type=REMOVE", "polisNoRem=1000000007");

		assertEquals("/group/customer/request-remove-policy-no", result.redirect);
		assertEquals(Collections.singletonList("success-request-remove"), result.messages);
		assertEquals(1, auditRows("removePolicy", "1000000007"));

		// A policy whose customer is not found is not sent for removal.
		Result unknown = submit("budi", null, "type=REMOVE", "polisNoRem=5555555555");

		assertEquals(Collections.singletonList("api-customer-notfound"), unknown.errors);
	}

	@Test
	public void testWrongCaptchaIsRefused() throws Exception {
		Result result = submit("budi", "wrong1", plus(ADDRESS, "type=ADD", "polisNoReq=9000000001"));

		assertEquals(Collections.singletonList("captcha-verification-failed"), result.errors);
		assertNull(result.redirect);
		assertTrue(result.messages.isEmpty());
	}

	@Test
	public void testActionWithoutValidTokenGoesToErrorView() throws Exception {
		// A genuine captcha text is sent, so the forged token is the only thing left to cause the
		// refusal below.
		String captcha = call("budi", "reqandrempolicy", "resource", "captcha").body().trim();

		// The checks are made on the server: what the browser sends under their names is not read.
		Result result = call(
			"budi", "reqandrempolicy", "action", "actionAddRemove", "type=REMOVE", "polisNoRem=1000000007",
			"authToken=forged", "captchaText=" + captcha, "validCSRF=true", "isAuthorized=true");

		// A refused token shows up as the mvcPath render parameter pointing at the error view, not
		// through the errors list.
		assertArrayEquals(new String[] {"/error.jsp"}, result.renderParameters.get("mvcPath"));
		assertNull(result.redirect);

		// A guest sends neither token nor captcha and lands on the same view.
		Result guest = call(
			"guest", "reqandrempolicy", "action", "actionAddRemove", "type=REMOVE", "polisNoRem=1000000007");

		assertArrayEquals(new String[] {"/error.jsp"}, guest.renderParameters.get("mvcPath"));
	}

	@Test
	public void testMarkupAndRefusedRequestsFail() throws Exception {
		// The second address entry carries markup; its refusal is failed-request, unlike the
		// api-errorcode of a number the request system rejects below.
		Result markup = submit("budi", null, plus(ADDRESS, "type=ADD", "polisNoReq=9000000001", "address=<b>x</b>"));

		assertEquals(Collections.singletonList("failed-request"), markup.errors);

		// The request system refuses a policy number it does not know.
		Result unknown = submit("budi", null, plus(ADDRESS, "type=ADD", "polisNoReq=5555555555"));

		// The request system in this setup answers 400 with policy.not.found for a number without
		// a data file, and the portlet reports that as api-errorcode.
		assertEquals(Collections.singletonList("api-errorcode"), unknown.errors);
		assertNull(unknown.redirect);
	}

}
