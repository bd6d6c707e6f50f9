/*
 * Renders the beneficiary list of one insurance policy for the signed-in user, using the same
 * ownership check and attribute layout as the account detail page. After confirming the requested
 * policy number is among the user's policies, render calls the external beneficiary service and
 * builds one BeneficiaryDto per life unit of exposure. For each one it formats the birth date,
 * maps the gender code through a locale-specific enum and turns the relationship code into a
 * localized description from parameter maintenance. The list, the noData and typeSyariah flags and
 * the request parameters go to the benef_detail JSP; a policy number the user does not hold
 * redirects to not-found.
 */
package web.amfscp.myaccoutpolicy.render;

import api.common.amfscp.util.CSRFValidationUtil;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfs.product.model.Product;
import svc.amfs.product.service.ProductLocalServiceUtil;
import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.myaccoutpolicy.dto.BeneficiaryDto;
import web.amfscp.myaccoutpolicy.enums.EnPolisGender;
import web.amfscp.myaccoutpolicy.enums.InPolisGender;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

/**
 * Registered as the detailBenefRender command of the policy-detail portlet, so it runs when a
 * render URL of that portlet names this command.
 */
@Component(
	    immediate = true,
	    property = {
	        "mvc.command.name=detailBenefRender",
   	        "javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet"
	    },
	    service = MVCRenderCommand.class
	)
public class BeneficiaryDetailRender implements MVCRenderCommand{


    private Log log = LogFactoryUtil.getLog(this.getClass());


	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {

		String polisNo = ParamUtil.getString(renderRequest, "polisNo");
		String product = ParamUtil.getString(renderRequest, "product");
		String planCd = ParamUtil.getString(renderRequest, "planCode");
		List<BeneficiaryDto> listBenet = new ArrayList<>();
		// One formatter is used in both directions: on each pass it is set to yyyyMMdd for parsing
		// and then to dd MMM yyyy for display.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String NEW_FORMAT_DATE = "dd MMM yyyy";
		String OLD_FORMAT_DATE = "yyyyMMdd";
		boolean noData = true;
		boolean typeSyariah = false;
		
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);  
			String locale = themeDisplay.getLocale().toString();
			User user = themeDisplay.getUser();
			String userName = user.getScreenName();
			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
			if(null != dto && polisNo != null) {
	        	HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);
	        	StringBuilder nextUrl = new StringBuilder();
	        	List<PolicyDto> list  = LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
	        	// The policy number comes from the request, so it is checked against the user's
	        	// own policies before the beneficiary service is called.
	        	if(PolicyFilter.containsPolicy(list, polisNo)) {
	        		log.info("Calling API getBeneficiary........");
	        		JSONObject response = EIPImplApiUtil.getBeneficiaryDetail(polisNo);
	        		log.info("End Call API getBeneficiary.......");
	        		CSRFValidationUtil.authToken(renderRequest);
	        		List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
	        		if(listPro.size() > 0) {
		        		if(listPro.get(0).getTypeCode().equals("SYARIAH")) {
		        			typeSyariah = true;
		        		}
	        		}
	
	        		// Rows are built only when status is "1"; any other status sets the attributes
	        		// with an empty list and noData left true.
	        		if(response.getJSONObject("Body").getString("status").equals("1")) {
						JSONObject benefic = response.getJSONObject("Body").getJSONObject("AgSa_InsurancePolicy_Type");
						JSONArray listBen = benefic.getJSONArray("forLifeUnitofExposure");
						// appID chooses the relationship-code prefix below: RLS when it equals
						// "RLS", and DMTM for any other value.
						String appId = response.getJSONObject("Body").getString("appID").trim();
						if(listBen.length() > 0) {
							for(int i= 0; i<listBen.length(); i++) {
								BeneficiaryDto bdt = new BeneficiaryDto();
								// Only the first beneficiary-information entry, the first
								// individual and the first detail of each exposure are read, so
								// each exposure yields exactly one row.
								JSONArray listBenef = listBen.getJSONObject(i).getJSONArray("hasBeneficiaryInformationIn");
								JSONArray listBenInd = listBenef.getJSONObject(0).getJSONArray("canBeIndividual");
								JSONArray listBenDit = listBenef.getJSONObject(0).getJSONArray("hasBeneficiaryXUoeDetailsIn");
								String newBirthDt = null;
								// The pattern is reset on every pass because the previous pass
								// left the formatter on the display pattern.
								sdf.applyPattern(OLD_FORMAT_DATE);
								String firstName = listBenInd.getJSONObject(0).getString("firstNM").trim();
								String middleName =  listBenInd.getJSONObject(0).getString("middleNM").trim();
								String lastName =  listBenInd.getJSONObject(0).getString("lastNM").trim();
								bdt.setName(firstName +" " + middleName +" " + lastName);
								bdt.setPlaceBirth(listBenInd.getJSONObject(0).getString("birthPlace").trim());
								String birthDt = listBenInd.getJSONObject(0).getString("birthDT").trim();
								// A blank birth date stays null; any other value must parse as
								// yyyyMMdd, for example 19850704 is shown as 04 Jul 1985.
								Date birthDate = !birthDt.equals("") ? sdf.parse(birthDt) : null;
								sdf.applyPattern(NEW_FORMAT_DATE);
								if(birthDate != null) {
									newBirthDt = sdf.format(birthDate);
								}
								bdt.setDateBirth(newBirthDt);
								String gender = listBenInd.getJSONObject(0).getString("genderCD").trim();
								String descGen = null;
								// A blank gender code leaves the description null. The en_US
								// locale uses EnPolisGender and every other locale uses
								// InPolisGender.
								if(!gender.equals("")) {
									if(locale.equals("en_US")) {
							    		descGen = EnPolisGender.get(gender).getValue();
							    	} else {
							    		descGen = InPolisGender.get(gender).getValue();
							    	}
								}
								bdt.setGender(descGen);
								String relationDes = null;
								String relation = listBenDit.getJSONObject(0).getString("relationshipToInsuredCD").trim();
								// Codes are prefixed to match parameter keys, and spouse codes
								// also carry the gender. For example, appID RLS with SPOUSE and
								// gender M gives RLS_SPOUSE_M, another appID with SP and any
								// gender other than M gives DMTM_SP_F, and any other relation X
								// under RLS gives RLS_X.
								if(appId.equals("RLS")) {
									if(relation.equals("SPOUSE")) {
										if(gender.equals("M")) {
											relation = "RLS_" +  relation + "_M";
										} else {
											relation = "RLS_" +  relation + "_F";
										}
									} else {
										relation = "RLS_" +  relation;
									}
								} else {
									if(relation.equals("SP")) {
										if(gender.equals("M")) {
											relation = "DMTM_" +  relation + "_M";
										} else {
											relation = "DMTM_" +  relation + "_F";
										}
									} else {
										relation = "DMTM_" +  relation;
									}
								}
								ParameterMaintenanceGroup groupRelation = ParameterMaintenanceGroupLocalServiceUtil.findByCode("BENEFECIARY_RELATIONSHIP");
								ParameterMaintenance descRelation = ParameterMaintenanceLocalServiceUtil.findByCode(groupRelation.getParameterMaintenanceGroupId(), groupRelation.getGroupId(), relation);
								// A key with no parameter entry leaves the relationship
								// description null.
								if(descRelation != null) {
									relationDes = descRelation.getParamName(locale);
								}
								bdt.setRelation(relationDes);
								Double percent = listBenDit.getJSONObject(0).getDouble("benefitDistributionPCT");
								// The #.## pattern drops trailing zeros and keeps at most two
								// decimals, so 50.0 shows as 50% and 33.333 as 33.33%.
								DecimalFormat df = new DecimalFormat("#.##");
								bdt.setPercentage(df.format(percent) + "%");

								listBenet.add(bdt);
								noData = false;
							}
						}
					}
					// These attributes are set whenever the policy belongs to the user, including
					// when the service returned no beneficiaries.
					renderRequest.setAttribute("listBenet", listBenet);
					renderRequest.setAttribute("polisNo", polisNo);
					renderRequest.setAttribute("insuranceProduct", product);
					renderRequest.setAttribute("planCode", planCd);
					renderRequest.setAttribute("noData", noData);
					renderRequest.setAttribute("typeSyariah", typeSyariah);
		
	        	} else {
	        		log.error("Policy no not found for this user");
	        		nextUrl.append(themeDisplay.getPathFriendlyURLPublic());
	        		nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
	        		nextUrl.append("/not-found");
	        		// After the redirect the method still falls through and returns the JSP path.
	        		res.sendRedirect(nextUrl.toString());
	        	}
			}
		}catch(Exception e) {
			// A failure is logged and shown as an error; the JSP renders with whatever attributes
			// were already set.
			log.error(e.getMessage(), e);
			CommonUtil.errorMessage(renderRequest, "request-not-processed");
		}	
        return "/form/benef_detail.jsp";
	}
}
