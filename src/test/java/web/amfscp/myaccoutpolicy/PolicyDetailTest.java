/*
 * Drives the policydetail portlet through the stub portal, mostly as budi. The tests cover the
 * default view, the render commands, the ePolicy check and download resources, and the redirects
 * and noData flags for a foreign policy or an empty EIP answer. render builds the usual polisNo,
 * product and planCode parameters, and column projects one list attribute onto a getter, so most
 * assertions compare whole ordered lists. Dates are asserted in the shown dd MMM yyyy form, except
 * the fund-transaction range, which goes in and comes back as dd/MM/yyyy.
 */
package web.amfscp.myaccoutpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Test;

import stub.portal.Portal.Result;

import web.amfscp.myaccoutpolicy.dto.AccountDto;
import web.amfscp.myaccoutpolicy.dto.BeneficiaryDto;
import web.amfscp.myaccoutpolicy.dto.ClaimDto;
import web.amfscp.myaccoutpolicy.dto.FundDto;
import web.amfscp.myaccoutpolicy.dto.FundTransDto;
import web.amfscp.myaccoutpolicy.dto.InsuredDto;
import web.amfscp.myaccoutpolicy.dto.PaymentDto;
import web.amfscp.myaccoutpolicy.dto.PremiumBreakDto;

/**
 * The policy detail portlet: its view, its ten render commands and the ePolicy resources, for budi's policies.
 */
public class PolicyDetailTest extends PortalTestCase {

	/**
	 * Always calls as budi with product P and planCode HONA01, whatever the policy. copyOf pads
	 * the array with nulls to 3 + more.length and arraycopy fills those slots, so two extras give
	 * five parameters.
	 */
	private static Result render(String command, String polisNo, String... more) throws Exception {
		String[] params = Arrays.copyOf(new String[] {"polisNo=" + polisNo, "product=P", "planCode=HONA01"}, 3 + more.length);

		System.arraycopy(more, 0, params, 3, more.length);

		return call("budi", "policydetail", "render", command, params);
	}

	/**
	 * Keeps the list's order, so list equality also checks the row order.
	 */
	private static <T> List<Object> column(Result result, String name, java.util.function.Function<T, Object> getter) {
		return PortalTestCase.<T>list(result, name).stream().map(getter).collect(Collectors.toList());
	}

	@Test
	public void testPolicyDetailView() throws Exception {
		// With no command and only polisNo this is the portlet's default render; planCode is not
		// passed, yet it must appear in prodInfoUrl.
		Result result = call("budi", "policydetail", "render", null, "polisNo=1000000001");

		assertEquals("/detail_policie.jsp", result.jsp);
		assertEquals("Your policy is in force", result.attributes.get("status"));
		assertEquals("Auto debit", result.attributes.get("payMeth"));
		assertEquals("Monthly", result.attributes.get("payMod"));
		assertEquals("15 Jan 2023", result.attributes.get("issuedate"));
		assertEquals("/group/customer/product-info?planCode=HONA01", result.attributes.get("prodInfoUrl"));
	}

	@Test
	public void testPolicyDetailTabRedirectsToItsCommand() throws Exception {
		// A tab parameter makes the default render redirect to that command. planCode is not among
		// the parameters but must appear in the URL, and the URL doubles as the failure message.
		Result result = call("budi", "policydetail", "render", null, "polisNo=1000000001", "tab=detailFundRender");

		assertTrue(result.redirect, result.redirect.contains("mvcRenderCommandName=detailFundRender"));
		assertTrue(result.redirect, result.redirect.contains("polisNo=1000000001"));
		assertTrue(result.redirect, result.redirect.contains("planCode=HONA01"));
	}

	@Test
	public void testPolicySummary() throws Exception {
		// The summary command renders the same JSP as the default view.
		Result result = render("detailPolicieRender", "1000000005");

		assertEquals("/detail_policie.jsp", result.jsp);
		assertEquals("Proteksi Rawat Inap Langsung", result.attributes.get("insuranceProduct"));
		assertEquals("Your policy is in force", result.attributes.get("status"));
		assertEquals("Credit card", result.attributes.get("payMeth"));
		assertEquals("01 Feb 2025", result.attributes.get("effdate"));
	}

	@Test
	public void testInsured() throws Exception {
		Result result = render("detailInsuredRender", "1000000001");

		assertEquals("/form/insured_detail.jsp", result.jsp);
		// Names are compared exactly, double spaces included.
		assertEquals(Arrays.asList("BUDI  SANTOSO", "DEWI  LESTARI"), column(result, "listIns", InsuredDto::getName));
		assertEquals(Arrays.asList("15 Jan 1980", "02 Jun 1982"), column(result, "listIns", InsuredDto::getPlaceBirth));
		// noData is set to false, not left unset, when rows are found.
		assertEquals(false, result.attributes.get("noData"));
	}

	@Test
	public void testBeneficiaries() throws Exception {
		Result result = render("detailBenefRender", "1000000001");

		assertEquals("/form/benef_detail.jsp", result.jsp);
		assertEquals(Arrays.asList("Wife", "Child", "Child"), column(result, "listBenet", BeneficiaryDto::getRelation));
		// Percentages are text, and 50 + 33.33 + 16.67 = 100.
		assertEquals(Arrays.asList("50%", "33.33%", "16.67%"), column(result, "listBenet", BeneficiaryDto::getPercentage));
	}

	@Test
	public void testPremiumBreakdown() throws Exception {
		Result result = render("detailPremRender", "1000000001");

		assertEquals("/form/premium_detail.jsp", result.jsp);
		assertEquals(
			Arrays.asList("Proteksi Kesehatan Prima", "Rider Santunan Rawat Inap"),
			column(result, "listBreak", PremiumBreakDto::getPlanCd));
		// The basic plan comes first, then its rider.
		assertEquals(Arrays.asList("Basic", "Rider"), column(result, "listBreak", PremiumBreakDto::getPlanType));
	}

	@Test
	public void testPayments() throws Exception {
		Result result = render("detailPaymentRender", "1000000001");

		assertEquals("/form/payment_detail.jsp", result.jsp);
		// Three payment methods in order, the last one shown as Other.
		assertEquals(
			Arrays.asList("Auto debit", "Credit card", "Other"), column(result, "listPayment", PaymentDto::getPaymentMt));
		assertEquals(
			Arrays.asList("15 Oct 2026", "16 Nov 2026", "15 Dec 2026"),
			column(result, "listPayment", PaymentDto::getPaymentSd));
	}

	@Test
	public void testFunds() throws Exception {
		Result result = render("detailFundRender", "1000000001");

		// The fund without allocation and units is left out.
		assertEquals(
			Arrays.asList("Equity Growth Fund", "Fixed Income Fund", "Money Market Fund"),
			column(result, "listFund", FundDto::getFundCd));
		// navDate is shown in the same dd MMM yyyy form as the other dates.
		assertEquals("16 Dec 2026", result.attributes.get("navDate"));
	}

	@Test
	public void testFundTransactionsOfARange() throws Exception {
		// The range is given as dd/MM/yyyy, and startDate comes back unchanged in that form.
		Result result = render("fundTransRender", "1000000001", "startDate=01/10/2026", "endDate=30/11/2026");

		assertEquals("/form/fundtrans_detail.jsp", result.jsp);
		// Rows are expected in the order listed here, not grouped by fund: Fixed Income Fund
		// appears first and again fourth.
		assertEquals(
			Arrays.asList("Fixed Income Fund", "Equity Growth Fund", "Equity Growth Fund", "Fixed Income Fund", "Money Market Fund"),
			column(result, "listFinalTrans", FundTransDto::getFundCd));
		assertEquals(
			Arrays.asList("Premium payment", "Top-up", "Premium payment", "Fund switch out", "Fund switch in"),
			column(result, "listFinalTrans", FundTransDto::getTranDesc));
		assertEquals("01/10/2026", result.attributes.get("startDate"));
	}

	@Test
	public void testFundTransactionsDefaultToTheLastMonth() throws Exception {
		Result result = render("fundTransRender", "1000000001");
		// With no range the command uses one month back to today; LocalDate.minusMonths clamps the
		// day, so on 31 Mar the start is 28 or 29 Feb.
		LocalDate today = LocalDate.now(ZoneId.systemDefault());
		DateTimeFormatter choice = DateTimeFormatter.ofPattern("dd/MM/yyyy");

		assertEquals(today.minusMonths(1).format(choice), result.attributes.get("startDate"));
		assertEquals(today.format(choice), result.attributes.get("endDate"));

		// Locale.US parses the English month abbreviations of the shown dates, and each date is
		// rebuilt as a LocalDate through the yyyy-MM-dd form.
		SimpleDateFormat shown = new SimpleDateFormat("dd MMM yyyy", Locale.US);

		for (Object tranDt : column(result, "listFinalTrans", FundTransDto::getTranDt)) {
			LocalDate date = LocalDate.parse(
				new SimpleDateFormat("yyyy-MM-dd").format(shown.parse((String)tranDt)));

			// isBefore and isAfter are strict, so a transaction dated on the start day or on today
			// passes.
			assertFalse(String.valueOf(tranDt), date.isBefore(today.minusMonths(1)) || date.isAfter(today));
		}
	}

	@Test
	public void testClaims() throws Exception {
		Result result = render("detailClaimRender", "1000000001");
		// The first claim is the pending one.
		ClaimDto pending = PortalTestCase.<ClaimDto>list(result, "listClaim").get(0);

		assertEquals("/form/claim_detail.jsp", result.jsp);
		// Claim numbers run from highest to lowest.
		assertEquals(Arrays.asList("71001", "70950", "70412"), column(result, "listClaim", ClaimDto::getClaimNo));
		// These follow DashBoardHistoryUtil.getProgressCode: 2 for pending, 3 for approved or
		// rejected.
		assertEquals(Arrays.asList("2", "3", "3"), column(result, "listClaim", ClaimDto::getProgressCode));
		assertEquals(
			Arrays.asList("pending", "approved", "reject"), column(result, "listClaim", ClaimDto::getStatusClass));
		assertEquals("In assessment", pending.getStatus2());

		// Only the open remarks of this claim whose type does not start with "S".
		assertEquals(
			"Your claim is being assessed. Please send:<ul><li class='text-left'>Original hospital receipt</li>" +
				"<li class='text-left'>Medical resume signed by the doctor</li></ul>",
			pending.getProgressDesc());
		// The approval date fills the {0} of the parameter text, as getProgressDesc does.
		assertEquals(
			"Your claim was approved on 02 Jul 2026.",
			PortalTestCase.<ClaimDto>list(result, "listClaim").get(1).getProgressDesc());
	}

	@Test
	public void testBankAccounts() throws Exception {
		Result result = render("detailAccountRender", "1000000001");

		assertEquals("/form/account_detail.jsp", result.jsp);
		assertEquals(Arrays.asList("Bank Central Asia", "Others"), column(result, "listAccount", AccountDto::getCollBank));
		assertEquals(Arrays.asList("Savings", "Credit card"), column(result, "listAccount", AccountDto::getAccType));
		// The savings account has no expiry date, and the card's expiry is shown as month and
		// year.
		assertEquals(Arrays.asList(null, "Dec 2025"), column(result, "listAccount", AccountDto::getExpDate));
	}

	@Test
	public void testDeliveryTracking() throws Exception {
		Result result = render("detailTrackingRender", "1000000001");

		assertEquals("/form/policy_tracking_detail.jsp", result.jsp);
		// A raw 20230116 becomes 16 Jan 2023 through PolicyTrackingUtil.format.
		assertEquals("16 Jan 2023", result.attributes.get("smsTracking"));
		assertEquals(false, result.attributes.get("flagHardcopy"));
		assertEquals(false, result.attributes.get("noDataTracking"));
		// 1000000004 has no tracking data, so noDataTracking is true.
		assertEquals(true, render("detailTrackingRender", "1000000004").attributes.get("noDataTracking"));
	}

	@Test
	public void testEPolicyCheckAndDownload() throws Exception {
		// A valid token for budi, sent with the check as authToken.
		String authToken = authToken("budi");

		Result check = call(
			"budi", "policydetail", "resource", "checkPolicyResource", "policyNo=1000000001", "authToken=" + authToken);

		// The success answer is exactly this object; trim drops surrounding whitespace.
		assertEquals("{\"status\":200}", check.body().trim());

		// The download is requested without authToken and answers with the PDF bytes.
		Result download = call("budi", "policydetail", "resource", "downloadFileResource", "policyNo=1000000001");

		assertEquals("application/pdf", download.contentType);
		assertTrue(download.body().startsWith("%PDF-"));
		assertTrue(download.body().contains("1000000001"));
		// Only the prefix up to the policy number and underscore is compared.
		assertTrue(download.headers.get("Content-Disposition").startsWith("attachement;filename=ePolicy_1000000001_"));
	}

	@Test
	public void testEPolicyCheckRefusals() throws Exception {
		String authToken = authToken("budi");

		// No document (500), an unknown policy (404), a blank number (400), then a wrong token.
		for (String policyNo : new String[] {"1000000003", "5555555555", ""}) {
			Result result = call(
				"budi", "policydetail", "resource", "checkPolicyResource", "policyNo=" + policyNo, "authToken=" + authToken);

			// Whatever the cause, each refusal answers with the same message and status 500.
			assertEquals(
				"{\"errorMessage\":\"The ePolicy document is not available at the moment.\",\"status\":500}",
				result.body().trim());
		}

		Result result = call(
			"budi", "policydetail", "resource", "checkPolicyResource", "policyNo=1000000001", "authToken=forged");

		// With a forged token the body must carry status 500 and no 200 anywhere.
		assertTrue(result.body(), result.body().contains("\"status\":500"));
		assertFalse(result.body(), result.body().contains("200"));
	}

	@Test
	public void testAnotherCustomersPolicyGoesToNotFound() throws Exception {
		// Opening siti's policy as budi redirects to the not-found page.
		assertEquals(
			"/web/customer/not-found",
			call("budi", "policydetail", "render", null, "polisNo=2000000001").redirect);

		for (String command : new String[] {
				"detailPolicieRender", "detailInsuredRender", "detailBenefRender", "detailPremRender",
				"detailPaymentRender", "detailFundRender", "fundTransRender", "detailClaimRender", "detailAccountRender"}) {

			Result result = render(command, "2000000001");

			assertEquals(command, "/web/customer/not-found", result.redirect);
			// noData stays unset, so no data attribute is set on this path.
			assertNull(command, result.attributes.get("noData"));
		}
	}

	@Test
	public void testEIPStatusZeroGivesNoData() throws Exception {
		// The EIP holds only the policy details of 1000000006.
		for (String command : new String[] {
				"detailInsuredRender", "detailBenefRender", "detailPremRender", "detailPaymentRender", "detailFundRender",
				"fundTransRender", "detailClaimRender", "detailAccountRender"}) {

			// Each of the eight commands must set noData to true.
			assertEquals(command, true, render(command, "1000000006").attributes.get("noData"));
		}
	}

	@Test
	public void testRLSAndDMTMKeys() throws Exception {
		// Status and payment method: RLS_4 / DMTM_LAPSE, RLS_BLANK / DMTM_BLANK.
		assertEquals("Your policy has lapsed", render("detailPolicieRender", "1000000004").attributes.get("status"));

		Result dmtm = call("siti", "policydetail", "render", "detailPolicieRender", "polisNo=2000000001");

		// siti's 2000000001 shows the same lapsed text through the DMTM key.
		assertEquals("Your policy has lapsed", dmtm.attributes.get("status"));
		// A blank payment method shows as -.
		assertEquals("-", dmtm.attributes.get("payMeth"));
		assertEquals("-", render("detailPolicieRender", "1000000006").attributes.get("payMeth"));

		// Spouse: RLS SPOUSE and DMTM SP, by gender.
		assertEquals(
			"Wife", PortalTestCase.<BeneficiaryDto>list(render("detailBenefRender", "1000000005"), "listBenet").get(0).getRelation());
		// Policy 1000000005 names a spouse who is shown as Wife.
		assertEquals(
			"Husband",
			PortalTestCase.<BeneficiaryDto>list(
				call("siti", "policydetail", "render", "detailBenefRender", "polisNo=2000000001"), "listBenet").get(0).getRelation());
		// siti's second policy also shows her spouse as Husband.
		assertEquals(
			"Husband",
			PortalTestCase.<BeneficiaryDto>list(
				call("siti", "policydetail", "render", "detailBenefRender", "polisNo=2000000002"), "listBenet").get(0).getRelation());
	}

}
