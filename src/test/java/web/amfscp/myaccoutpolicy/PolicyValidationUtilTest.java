package web.amfscp.myaccoutpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.common.amfscp.util.CSRFValidationUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import javax.portlet.PortletRequest;

import org.junit.Test;

import web.amfscp.myaccoutpolicy.util.PolicyValidationUtil;

/**
 * The lapse and reinstatement rules of PolicyValidationUtil over the reference data and the EIP, and its form URL.
 */
public class PolicyValidationUtilTest extends PortalTestCase {

	// The paid-to date that many days before today, as the EIP gives it.
	private static String paidTo(long daysAgo) {
		return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	// The window opens grace days after the paid-to date and stays open lapseDay days.
	private static void assertWindow(String policyNo, String planCode, long grace, long lapseDay) {
		String plan = policyNo + " " + planCode;

		assertFalse(plan, PolicyValidationUtil.isReinstatement(policyNo, planCode, paidTo(grace - 1)));
		assertTrue(plan, PolicyValidationUtil.isReinstatement(policyNo, planCode, paidTo(grace)));
		assertTrue(plan, PolicyValidationUtil.isReinstatement(policyNo, planCode, paidTo(grace + lapseDay - 1)));
		assertFalse(plan, PolicyValidationUtil.isReinstatement(policyNo, planCode, paidTo(grace + lapseDay)));
	}

	@Test
	public void testReinstatementRules() throws Exception {
		// Lapse read from the EIP: an in-force policy has no window, whatever its dates.
		assertFalse(PolicyValidationUtil.isReinstatement("1000000001", "HONA01"));
		assertTrue(PolicyValidationUtil.isLapsed("lapse"));
		assertEquals(90, PolicyValidationUtil.getReinstatePeriode("HONA01", "1000000001"));
		assertEquals(30, PolicyValidationUtil.getReinstatePeriode("DMT01", "2000000001"));
		assertEquals(0, PolicyValidationUtil.getReinstatePeriode("SYR01", "1000000002"));
		assertEquals(30, PolicyValidationUtil.getGracePeriode("HONA01"));

		// Paid to 20260901, lapsed: the product's 30 grace days.
		assertEquals("01-Oct-2026", new PolicyValidationUtil().getLapsedDay("1000000004", "HONA01"));
		assertEquals("20270115", new PolicyValidationUtil().getLapsedDay("1000000001", "HONA01"));
	}

	@Test
	public void testReinstatementWindowEdges() throws Exception {
		assertWindow("1000000004", "HONA01", 30, 90);

		// No product grace: the default grace parameter (45); MJK_MSK days.
		assertWindow("1000000004", "MJK01", 45, 180);

		// MKGOP form, and the plan's own day count (120) over the form's (60).
		assertWindow("1000000004", "MKG01", 30, 120);

		// DMTM: one day count for every plan.
		assertWindow("2000000001", "DMT01", 30, 30);
	}

	@Test
	public void testMKPPlansNeverReinstate() throws Exception {
		assertFalse(PolicyValidationUtil.isReinstatement("2000000003", "MKP01", paidTo(31)));
		assertFalse(PolicyValidationUtil.isReinstatement("2000000003", "MKP01"));
		assertFalse(PolicyValidationUtil.isValidReinstate("MKP01"));
		assertTrue(PolicyValidationUtil.isValidReinstate("HONA01"));
		assertFalse(PolicyValidationUtil.isValidReinstate("SYR01"));
	}

	@Test
	public void testFormURL() throws Exception {
		PortletRequest request = portal.request("budi", "policydetail", "render");
		String url = PolicyValidationUtil.generateUrlForm(
			request, "/request-remove-policy-no", 20121, "1000000004", "web_amfscp_reqandrempolicy_AmfscpReqandremPolicyWebPortlet",
			"actionAddRemove", Collections.singletonMap("type", "REMOVE"));

		assertTrue(url, url.contains("javax.portlet.action=actionAddRemove"));
		assertTrue(url, url.contains("policyNo=1000000004"));
		assertTrue(url, url.contains("authToken=" + CSRFValidationUtil.authToken(request)));
		assertTrue(url, url.contains("type=REMOVE"));
		assertFalse(url, url.contains("_priv_r_p"));

		assertEquals("", PolicyValidationUtil.generateUrlForm(
			request, "/no-such-page", 20121, "1000000004", null, "actionAddRemove", Collections.emptyMap()));
	}

}
