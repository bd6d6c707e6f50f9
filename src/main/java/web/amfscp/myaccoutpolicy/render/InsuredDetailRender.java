/*
 * Renders the insured persons on one policy for the signed-in user. It finds the user's loyalty
 * account, checks that the requested policy number is in that account's policy list, then calls
 * the policy insured-details API. Each risk-detail entry of the first policy account becomes one
 * InsuredDto: gender text comes from one of two gender enums chosen by locale, and the birth date
 * is reformatted from yyyyMMdd to dd MMM yyyy with one shared formatter. The list, the echoed
 * request parameters and two flags go into request attributes for the JSP. A policy the user does
 * not own sends a redirect to the site's not-found page instead.
 */
package web.amfscp.myaccoutpolicy.render;

import api.common.amfscp.util.CommonUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfs.product.model.Product;
import svc.amfs.product.service.ProductLocalServiceUtil;
import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.myaccoutpolicy.dto.InsuredDto;
import web.amfscp.myaccoutpolicy.enums.EnPolisGender;
import web.amfscp.myaccoutpolicy.enums.InPolisGender;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

/**
 * Registered as the render command detailInsuredRender of the policy-detail portlet, so a render
 * URL carrying that command name is handled here.
 */
@Component(
		immediate = true,
		property = {
			"mvc.command.name=detailInsuredRender",
			"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet"
		},
		service = MVCRenderCommand.class
)
public class InsuredDetailRender implements MVCRenderCommand {
	private Log log = LogFactoryUtil.getLog(this.getClass());

	// Always returns the insured_detail JSP path, whether data was built, an exception was caught
	// or a redirect was sent; the JSP decides what to show from the attributes set below.
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		String polisNo      = ParamUtil.getString(renderRequest, "polisNo");
		String product      = ParamUtil.getString(renderRequest, "product");
		String planCd       = ParamUtil.getString(renderRequest, "planCode");
		List<InsuredDto> listIns = new ArrayList<InsuredDto>();
		// One formatter serves both parsing and printing by switching its pattern, so the order of
		// applyPattern calls in the loop matters.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMdd");
		String NEW_FORMAT_DATE = "dd MMM yyyy";
		String OLD_FORMAT_DATE = "yyyyMMdd";
		
		// noData stays true unless at least one insured row is built, so an empty account or
		// risk-detail array, or an API status other than "1", reports no data.
		boolean noData 		= true;
		// Set only when the first product matching the plan code has type code SYARIAH.
		boolean typeSyariah = false;
		
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			String locale = themeDisplay.getLocale().toString(); 
			User user  = themeDisplay.getUser();
			String userName = user.getScreenName();
			// The loyalty account is looked up by screen name; when none exists, nothing is
			// fetched and no attributes are set.
			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
		
				if((null != dto) && (polisNo != null)) {
					// The redirect goes through the underlying servlet response because a portlet
					// render response offers no redirect of its own.
					HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);
					StringBuilder nextUrl = new StringBuilder();
					
					List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
					
					// Ownership check: the insured-details API is called only for a policy number
					// found in this user's policy list.
					if (PolicyFilter.containsPolicy(list, polisNo)) {
						log.info("Calling API getInsuredDetail........");
						JSONObject response = EIPImplApiUtil.getPolicyInsuredDetails(polisNo);
						log.info("End Call API getInsuredDetail.......");
						
						// Only the first matching product is read; an empty list leaves
						// typeSyariah false.
						List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
						if(listPro.size() > 0) {
							if(listPro.get(0).getTypeCode().equals("SYARIAH")) {
								typeSyariah = true;
							} 
						}
						
						// Only status "1" counts as success; any other value leaves listIns empty
						// while the attributes below are still set.
						if(response.getJSONObject("Body").getString("status").equals("1")) {	
							JSONObject insured = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
							JSONArray listInsured = insured.getJSONArray("hasPolicyAccount");
							
							if(listInsured.length() > 0) {
								// Only the first policy account is read; every element of its
								// hasDetailsOfRisksIn array yields one insured row.
								JSONArray listInsDetail = listInsured.getJSONObject(0).getJSONArray("hasDetailsOfRisksIn");
								for (int i = 0; i < listInsDetail.length(); i++) {
									InsuredDto ins   = new InsuredDto();
									
									// The pattern is reset on every pass because the birth date
									// below switches the shared formatter to the output pattern.
									// Without the reset, the second insured's birth date would be parsed as
									// "dd MMM yyyy".
									sdf.applyPattern(OLD_FORMAT_DATE);
									
									// Personal details and addresses are taken from the first
									// element of each nested array only.
									JSONArray listPerson = listInsDetail.getJSONObject(i).getJSONArray("hasPersonalDetailsIn");
									JSONArray listAddress = listPerson.getJSONObject(0).getJSONArray("hasAddressesIn");
									
									String gender = listPerson.getJSONObject(0).getString("genderCD").trim();
									String descGen = null;
									// Only the exact locale string en_US picks English gender
									// labels; every other locale uses InPolisGender.
									if(locale.equals("en_US")) {
										descGen = EnPolisGender.get(gender).getValue();
									}else {
										descGen = InPolisGender.get(gender).getValue();
									}
									
									ins.setDepNo(listInsDetail.getJSONObject(i).getString("dependNo").trim());
									ins.setEmail(listAddress.getJSONObject(0).getString("emailAddress").trim());
									ins.setGender(descGen);
									ins.setIdNo(listInsDetail.getJSONObject(i).getString("insuredID").trim());
									ins.setMobile(listAddress.getJSONObject(0).getString("mobilePhoneNO").trim());
									
									String firstName = listPerson.getJSONObject(0).getString("firstNM").trim();
									String middleName = listPerson.getJSONObject(0).getString("middleNM").trim();
									String lastName = listPerson.getJSONObject(0).getString("lastNM").trim();
									// The three parts are always joined with single spaces, so
									// firstNM "A", an empty middleNM and lastNM "C" give "A  C"
									// with two spaces.
									ins.setName(firstName+" "+ middleName +" "+ lastName);
									
									String newBirth ="";
									String birthDt = listPerson.getJSONObject(0).getString("birthDT").trim();
									// An empty birthDT leaves birthDate null and the stored text
									// empty; an unparseable value throws ParseException, which
									// ends the whole loop in the catch block.
									Date birthDate   = !birthDt.equals("") ? sdf.parse(birthDt):null;
									
									sdf.applyPattern(NEW_FORMAT_DATE);
									if(birthDate!=null) {
										newBirth   = sdf.format(birthDate);
									}

									ins.setPlaceBirth(newBirth);
									listIns.add(ins);
									noData = false;
									
								}
							}
						}
						
						// These attributes are set only on the owned-policy path, under the exact
						// names the JSP reads.
						renderRequest.setAttribute("listIns", listIns);
						renderRequest.setAttribute("polisNo", polisNo);
						renderRequest.setAttribute("insuranceProduct", product);
						renderRequest.setAttribute("planCode",planCd);
						renderRequest.setAttribute("noData", noData);
						renderRequest.setAttribute("typeSyariah", typeSyariah);
						
					}else {
						// The not-found URL is the public friendly-URL prefix, then the site's
						// friendly URL, then /not-found.
						log.error("Policy no not found for this user");
						nextUrl.append(themeDisplay.getPathFriendlyURLPublic());
						nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
						nextUrl.append("/not-found");
						
						res.sendRedirect(nextUrl.toString());
					}
				}
			
		}catch(Exception e) {
			// Any exception is logged and shown as an error. Rendering continues with whatever
			// attributes were already set.
			log.error(e.getMessage(), e);
			CommonUtil.errorMessage(renderRequest, "request-not-processed");
		}
		return "/form/insured_detail.jsp";
	}
}
