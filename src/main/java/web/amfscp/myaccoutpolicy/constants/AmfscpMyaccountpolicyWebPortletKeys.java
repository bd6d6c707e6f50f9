/*
 * Holds the portlet identifiers used across the My Account policy module, a display category label
 * and a render command name; the request-and-remove identifier is the name AddRemovePolicyAction
 * registers against.
 */
package web.amfscp.myaccoutpolicy.constants;

public class AmfscpMyaccountpolicyWebPortletKeys {

	public static final String AMFSCPMYACCOUNTPOLICYWEB = "web_amfscp_myaccoutpolicy_AmfscpMyaccountpolicyWebPortlet";
	
	public static final String DISPLAY_CATEGORY = "AMFSCP My Account Policy";
	
	public static final String AMFSCPMYPOLICYDETAILWEB = "web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet";
	
	public static final String AMFSCPREQANDREMPOLICYWEB = "web_amfscp_reqandrempolicy_AmfscpReqandremPolicyWebPortlet";
	
	public static final String AMFSCPRODUCTINFOWEB = "web_amfscp_productinfo_AmfscpProductInfoWebPortlet";
	
	public static final String REMOVE_RENDER = "removeRender";
}
