/*
 * Shared keys for the policy pages: JSON field names for reading customer API responses, friendly
 * URL suffixes appended to a site URL, plan-type labels, a cancelled-policy label and numeric
 * status codes.
 */
package web.amfscp.myaccoutpolicy.constants;

public class MyAccountPolicyConstants {
	/**
	 * BODY, CUSTOMER_TYPE and CHECK_STATUS are the keys AddRemovePolicyAction walks to reach the
	 * status and address data in a customer response.
	 */
	public static final String BODY = "Body";
	public static final String HEADER = "Header";
	public static final String CUSTOMER_TYPE = "IcAx_AXAAsiaCustomer_Type";
	public static final String FUND_TYPE = "AgSa_InsurancePolicy_Type";
	public static final String CHECK_STATUS = "status";
	
	public static final String DETAILPOLIS_URL = "/policy-detail";
	public static final String SESSION_DETAIL_POLIS = "SESSION_POLICY_DETAIL";
	/**
	 * Appended after the site friendly URL to build the redirect that follows an add or remove
	 * request.
	 */
	public static final String REQUEST_URL = "/request-remove-policy-no";
	public static final String PRODUCTINFO_URL = "/product-info";
	public static final String NOTFOUND_URL = "/not-found";
	
	public static final String POLICY_CANCELLED = "POLICY CANCELLED";
	
	public static final String PRESTIGE = "PRESTIGE";
	public static final String KONVENSIONAL = "KONVENSIONAL";
	public static final String PRESTIGE_SYARIAH = "PRESTIGE_SYARIAH";
	public static final String SYARIAH = "SYARIAH";
	
	/**
	 * Same numbers as the HTTP status codes 500, 404 and 400.
	 */
	public static final int SC_ERROR_SERVER=500;
	public static final int SC_CUSTOMER_NOT_FOUND=404;
	public static final int SC_BAD_REQUEST=400;
}
