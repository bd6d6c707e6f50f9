/*
 * Renders the premium breakdown of one policy owned by the logged-in user. After the same account
 * lookup and ownership check as the payment view, it calls the premium-breakdown API and walks the
 * products attached to the policy. Each product with at least one plan detail becomes a
 * PremiumBreakDto carrying a display name, a localized plan type, reformatted sale dates and the
 * first plan detail's premium, status and sum insured. The list and the noData and typeSyariah
 * flags are handed to the premium detail JSP; a policy the user doesn't hold redirects to
 * not-found, and exceptions are logged and flagged as a request error.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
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

import web.amfscp.myaccoutpolicy.dto.PremiumBreakDto;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

/**
 * Registers this class as the render command named detailPremRender for the same policy-detail
 * portlet as the payment view.
 */
@Component(
		immediate = true,
		property = {
				"mvc.command.name=detailPremRender",
				"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet"
		},
		service = MVCRenderCommand.class
)
public class PremiumBreakDetailRender implements MVCRenderCommand {

	private Log log = LogFactoryUtil.getLog(this.getClass());
	
	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		String polisNo = ParamUtil.getString(renderRequest, "polisNo");
		String product = ParamUtil.getString(renderRequest, "product");
		String planCd = ParamUtil.getString(renderRequest, "planCode");
		List<PremiumBreakDto> listBreak = new ArrayList<PremiumBreakDto>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    	String NEW_FORMAT_DATE = "dd MMM yyyy";
    	String OLD_FORMAT_DATE = "yyyyMMdd";
    	// Amounts print with '.' grouping, ',' decimals and no currency sign; for example 2500000
    	// with two fraction digits becomes 2.500.000,00.
    	DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
    	// noData turns false as soon as one product row is added.
    	boolean noData = true;
    	boolean typeSyariah = false;

		formatRp.setCurrencySymbol("");
		formatRp.setMonetaryDecimalSeparator(',');
		formatRp.setGroupingSeparator('.');

		kursIndonesia.setDecimalFormatSymbols(formatRp);
		
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			String locale = themeDisplay.getLocale().toString();	
			
			User user = themeDisplay.getUser();
			String userName = user.getScreenName();
			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
			
			if(null != dto) {
				if(polisNo != null) {
					HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);	
					StringBuilder nextUrl = new StringBuilder();
					List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
					
					// The policy must be in the user's own policy list before any API call is
					// made.
					if(PolicyFilter.containsPolicy(list, polisNo)) {
						log.info("Calling API getPremiumBreakdown........");
						JSONObject response = EIPImplApiUtil.getPremiumBreakdown(polisNo);
						log.info("End Call API getPremiumBreakdown.......");
						
						// Only the first product for the requested plan code sets the Syariah
						// flag.
						List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
						if(listPro.size() > 0) {
							if(listPro.get(0).getTypeCode().equals("SYARIAH")) {
								typeSyariah = true;
							}
						}
						
						// Rows are built only when Body.status is "1".
						if(response.getJSONObject("Body").getString("status").equals("1")) {
							JSONObject premium = response.getJSONObject("Body").getJSONObject("AgSa_InsurancePolicy_Type");
							// length() counts the keys of the policy object, so an empty object
							// skips the product walk.
							if(premium.length() > 0) {
								JSONArray listPrem = premium.getJSONArray("isAssociatedWithLifeInsuranceProduct");

								if(listPrem.length() > 0) {
									for(int i = 0; i < listPrem.length(); i++) {
										PremiumBreakDto pbd = new PremiumBreakDto();
										
										// Products with an empty plan-detail array are skipped and
										// produce no row.
										JSONArray listPremBreak = listPrem.getJSONObject(i).getJSONArray("hasPlanDetailsIn");
										if(listPremBreak.length() > 0) {
											
											String newEffDt = null;
										    String newExpDt = null;
											// Restores the parse pattern because the previous
											// product left the display pattern in place.
											sdf.applyPattern(OLD_FORMAT_DATE);
											
											String planCode = listPrem.getJSONObject(i).getString("planCd").trim();
											
											List<Product> listProd = ProductLocalServiceUtil.getProductByPlanCode(planCode);
											
											// The catalog's website name is shown when the plan
											// code is known; otherwise the raw code is shown.
											if(listProd.isEmpty()) {
												pbd.setPlanCd(planCode);
											} else {
												pbd.setPlanCd(listProd.get(0).getProductNameAtWebsite());
											}
											
											String planType = listPrem.getJSONObject(i).getString("planTypeCD").trim();
											
											// The plan type code is resolved inside the PLAN_TYPE
											// parameter group and named in the viewer's locale.
											ParameterMaintenanceGroup group = ParameterMaintenanceGroupLocalServiceUtil.findByCode("PLAN_TYPE");
											ParameterMaintenance plType = ParameterMaintenanceLocalServiceUtil.findByCode(group.getPrimaryKey(), group.getGroupId(), planType);
											pbd.setPlanType(plType.getParamName(locale));
											
											String effDt = listPrem.getJSONObject(i).getString("saleEffectiveDt").trim();
											String expDt = listPrem.getJSONObject(i).getString("saleExpirationDt").trim();
											
											Date effDate = null;
											Date expfDate = null;
											
											// Empty date strings stay null and reach the DTO as
											// null display strings.
											if(!effDt.equals("")) {
												effDate = sdf.parse(effDt);
											}
											
											if(!expDt.equals("")) {
												expfDate = sdf.parse(expDt);
											}

											sdf.applyPattern(NEW_FORMAT_DATE);

											if(effDate != null) {
												newEffDt = sdf.format(effDate);
											}
											if(expfDate != null) {
												newExpDt = sdf.format(expfDate);
											}
											// Premium, status and sum insured all come from the
											// first plan detail only; any further details of the
											// same product are ignored.
											Double modalPre = listPremBreak.getJSONObject(0).getDouble("premium");
											// A NaN premium is replaced by zero so the formatter
											// prints a number rather than the NaN symbol.
											if(modalPre.isNaN())
												modalPre = 0.0;
											
											pbd.setPlanEffDate(newEffDt);
											pbd.setPlanExpDate(newExpDt);
											pbd.setModalPrem(kursIndonesia.format(modalPre));
											pbd.setPlanStatus(listPremBreak.getJSONObject(0).getString("planStatus").trim());
											pbd.setClassCd(listPrem.getJSONObject(i).getString("planClassCD").trim());
											pbd.setPlanSi(kursIndonesia.format(listPremBreak.getJSONObject(0).getDouble("planSI")).trim());
											
											listBreak.add(pbd);
											noData = false;
										}
									}
								}
							}
						}
						// Set after the loop for success, non-success and empty replies alike, so
						// the JSP always gets the list and both flags once ownership is confirmed.
						renderRequest.setAttribute("listBreak", listBreak);
						renderRequest.setAttribute("polisNo", polisNo);
						renderRequest.setAttribute("insuranceProduct", product);
						renderRequest.setAttribute("planCode", planCd);
						renderRequest.setAttribute("noData", noData);
						renderRequest.setAttribute("typeSyariah", typeSyariah);
					} else {
						log.error("Policy no not found for this user");
						// Builds the public friendly-URL path, then the site URL, then /not-found,
						// and redirects there without setting attributes.
						nextUrl.append(themeDisplay.getPathFriendlyURLPublic());
						nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
						nextUrl.append("/not-found");
						
						res.sendRedirect(nextUrl.toString());
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and shown as an error. Rows built before a failure are not
			// published, because the attributes are set after the loop.
			log.error(e.getMessage(), e);
			CommonUtil.errorMessage(renderRequest, "request-not-processed");
		}
		
		return "/form/premium_detail.jsp";
	}

}
