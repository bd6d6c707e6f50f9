/*
 * Renders one insurance policy's details for the signed-in user. The policy number and an optional
 * tab name come from the page's query string. A policy that is not in the user's loyalty policy
 * list redirects to the site's not-found page. For an owned policy, the external policy-details
 * response is read and the product is matched by plan code. The request then either redirects to a
 * tab's render command or gets status, payment, money and date values formatted as request
 * attributes for the JSP, and failures are logged and flagged while the view still renders.
 */
package web.amfscp.myaccoutpolicy.portlet;

import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.CommonUtil;
import api.common.amfscp.util.DateUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.portlet.Portlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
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

import web.amfscp.myaccoutpolicy.enums.PaymentModeEnum;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

/**
 * Registers the class as a portlet service; super.render shows /detail_policie.jsp, and
 * instanceable lets the portlet appear more than once on a page.
 */
@Component(
		immediate = true,
		property = {
				"com.liferay.portlet.display-category=AMFSCP My Account Policy",
				"com.liferay.portlet.header-portlet-css=/css/main.css",
				"com.liferay.portlet.instanceable=true",
				"javax.portlet.display-name=Policy Detail Web",
				"javax.portlet.init-param.template-path=/",
				"javax.portlet.init-param.view-template=/detail_policie.jsp",
				"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet",
				"javax.portlet.resource-bundle=content.Language",
				"javax.portlet.version=3.0",
				"javax.portlet.security-role-ref=power-user,user"
		},
		service = Portlet.class
)
public class AmfscpPolicyDetailWebPortlet extends MVCPortlet {
	private static Log log = LogFactoryUtil.getLog(AmfscpPolicyDetailWebPortlet.class);

	// Every path except the not-found and tab redirects ends in super.render.
	@Override
	public void render(RenderRequest renderRequest, RenderResponse renderResponse) throws IOException, PortletException {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay)renderRequest.getAttribute(WebKeys.THEME_DISPLAY);

			User user = themeDisplay.getUser();
			String userName = user.getScreenName();
			String locale = themeDisplay.getLocale().toString();
			
			PortletConfig portletConfig = (PortletConfig) renderRequest.getAttribute(JavaConstants.JAVAX_PORTLET_CONFIG);
			ResourceBundle rb = portletConfig.getResourceBundle(themeDisplay.getLocale());
			
			// The original servlet request is used so polisNo and tab are read from the page URL's
			// query string rather than from namespaced portlet parameters.
			HttpServletRequest request = PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(renderRequest));
			HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);
			
			// Set before any lookup so the JSP has the token on every rendered path, including
			// failures caught below.
			String authToken = CSRFValidationUtil.authToken(renderRequest);
			renderRequest.setAttribute("authToken", authToken);
			
			String polisNo = request.getParameter("polisNo");
			String tab = request.getParameter("tab");
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		    String NEW_FORMAT_DATE = "dd MMM yyyy";
		    
		    //Setting for Rupiah Formatting
		    DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();
			DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
			
			//Setting for US Dollar Formatting
			DecimalFormat kursUS = (DecimalFormat) DecimalFormat.getCurrencyInstance();
			DecimalFormatSymbols formatUs = new DecimalFormatSymbols();
			
			boolean typeSyariah = false;
					
			formatRp.setCurrencySymbol("Rp. ");
			formatRp.setMonetaryDecimalSeparator(',');
			formatRp.setGroupingSeparator('.');

			formatUs.setCurrencySymbol("$. ");
			formatUs.setMonetaryDecimalSeparator(',');
			formatUs.setGroupingSeparator('.');

			kursIndonesia.setDecimalFormatSymbols(formatRp);
			kursUS.setDecimalFormatSymbols(formatUs);
			
			// If the username has no loyalty account or no polisNo was given, no policy attributes
			// are set and the JSP renders with only the token.
			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
			
			if(null != dto && polisNo != null){
				List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
				
				// The policy number must appear in the account's own policy list before the
				// external API is called with it.
				if(!PolicyFilter.containsPolicy(list, polisNo)){
					log.error("Policy no not found for this user");
					//will redirect to not-found page
					StringBuilder nextUrl = new StringBuilder();
					// The target is the public friendly-URL path, then the site's friendly URL,
					// then /not-found; the return skips super.render because the response is
					// already redirected.
					nextUrl.append(themeDisplay.getPathFriendlyURLPublic());
					nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
					nextUrl.append("/not-found");
					
					res.sendRedirect(nextUrl.toString());
					
					return;
				}
				
				log.info("Calling API getPolicyDetails........");
				
				JSONObject response = EIPImplApiUtil.getPolicyDetails(polisNo);
				
				log.info("End Call API getPolicyDetails.......");
				// Only status "1" counts as success, and any other value leaves the view without
				// policy attributes; every read below uses the first element of each array.
				if(response.getJSONObject("Body").getString("status").equals("1")){
					String appId = response.getJSONObject("Body").getString("appID").trim();
					JSONObject policy = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
					JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
					JSONArray listPolicyProduct = listPolicy.getJSONObject(0).getJSONArray("isAssociatedWithLifeInsuranceProduct");
					JSONArray listAppDate = listPolicy.getJSONObject(0).getJSONArray("hasApplicationDetailsIn");
					JSONArray listSumIns = listPolicyProduct.getJSONObject(0).getJSONArray("hasPolicySegmentDetailsIn");
					JSONArray listPh = listPolicy.getJSONObject(0).getJSONArray("hasLifePolicyChangeTransDetailsIn");
					String insuranceProduct = null;
					String currency = listPolicy.getJSONObject(0).getString("currencyCD").trim();
					String planCd = listPolicyProduct.getJSONObject(0).getString("planCd").trim();
					
					List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
					// The first product found for the plan code decides both the Syariah flag and
					// the display name; with no match the flag stays false and the API's
					// insuranceProductRk text is used as the name.
					if (listPro.size()>0 && listPro.get(0).getTypeCode().equals("SYARIAH")) {
						typeSyariah = true;
					}
					
					if (listPro.size()>0) {
						insuranceProduct = listPro.get(0).getProductNameAtWebsite();
					} else {
						insuranceProduct = listPolicyProduct.getJSONObject(0).getString("insuranceProductRk").trim();
					}
					
					// The tab redirect comes after the ownership check and product lookup so the
					// target command receives the resolved product name and plan code; returning
					// skips super.render.
					if(tab != null) {
						PortletURL detailFundUrl = renderResponse.createRenderURL();
						detailFundUrl.getRenderParameters().setValue("mvcRenderCommandName", tab);
						detailFundUrl.getRenderParameters().setValue("polisNo", polisNo);
						detailFundUrl.getRenderParameters().setValue("product", insuranceProduct);
						detailFundUrl.getRenderParameters().setValue("planCode", planCd);
						
						res.sendRedirect(detailFundUrl.toString());
						
						return;
					}
					
					String status = listPolicy.getJSONObject(0).getString("policyStatusCD").trim().toUpperCase();
					
					// Extract status substring from the first braces [] of policyStatusCD and replace spaces with underscores.
					// Ex. IN_FORCE [INFS] -> INFS, IN_FORCE [IN_FORCE] [GP] -> IN_FORCE
					String subStatus = status.substring(status.indexOf("[") + 1, status.indexOf("]"));
					subStatus = subStatus.replaceAll(" ", "_");
					
					String statusPol = null;
					String paramCode = null;
					String payMeth = listPolicy.getJSONObject(0).getString("paymentMethodCD").trim();
					
					// An empty method becomes BLANK so the lookup key built below still has a
					// value, e.g. RLS_BLANK.
					if(payMeth == null || payMeth.equals("")){
						payMeth = "BLANK";
					}
					
					// An appId of RLS selects the RLS status group and prefix, and every other
					// appId uses the DMTM ones, so a subStatus of INFS becomes RLS_INFS or
					// DMTM_INFS. The same prefix is put on payMeth for the PAYMENT_METHOD lookup,
					// and when no parameter matches, statusPol stays null.
					if(appId.equals("RLS")){
						ParameterMaintenanceGroup statusShort = ParameterMaintenanceGroupLocalServiceUtil.findByCode("SUMMARY_STATUS_POLIS_RLS");
						paramCode = "RLS_" + subStatus;
						ParameterMaintenance descMet = ParameterMaintenanceLocalServiceUtil.findByCode(statusShort.getParameterMaintenanceGroupId(), statusShort.getGroupId(), paramCode);
						
						if (descMet!=null)
							statusPol = descMet.getParamName(locale);
						
						payMeth = "RLS_" + payMeth;
					}else{
						ParameterMaintenanceGroup statusShort = ParameterMaintenanceGroupLocalServiceUtil.findByCode("SUMMARY_STATUS_POLIS_DMTM");
						paramCode = "DMTM_" + subStatus;
						ParameterMaintenance descMet = ParameterMaintenanceLocalServiceUtil.findByCode(statusShort.getParameterMaintenanceGroupId(), statusShort.getGroupId(),  paramCode);
						
						if (descMet!=null)
							statusPol = descMet.getParamName(locale);
						
						payMeth = "DMTM_" + payMeth;
					}
					
					String appdate = listAppDate.getJSONObject(0).getString("applicationDTTM").trim();
					String issdate = listPolicy.getJSONObject(0).getString("issueDt").trim();
					String effdate = listPolicy.getJSONObject(0).getString("policyEffectiveDTTM").trim();
					String expdate = listPolicy.getJSONObject(0).getString("policyExpirationDTTM").trim();
					String duedate = listPolicy.getJSONObject(0).getString("policyDueDt").trim();
					
					// Each amount is shown with the dollar formatter only when currencyCD is
					// exactly USD, any other code uses the Rupiah formatter, and a NaN value
					// leaves the text "0".
					Double totPre = listPolicy.getJSONObject(0).getDouble("premiumAMT");
					String totalpre = "0";
					if(!totPre.isNaN()){
						if(currency.equals("USD"))
							totalpre = kursUS.format(totPre);
						else
							totalpre = kursIndonesia.format(totPre);
					}
					
					Double totSum = listSumIns.getJSONObject(0).getDouble("sumInsured");
					String totalsum = "0";
					if(!totSum.isNaN()){
						if(currency.equals("USD"))
							totalsum = kursUS.format(totSum);
						else
							totalsum = kursIndonesia.format(totSum);
					}
					
					Double totPop = listPolicy.getJSONObject(0).getDouble("topupRegularModalPremium");
					String topup = "0";	
					if(!totPop.isNaN()){
						if(currency.equals("USD"))
							topup = kursUS.format(totPop);
						else
							topup = kursIndonesia.format(totPop);
					}
					
					Double loam = listPolicy.getJSONObject(0).getDouble("initialLumpsumPremiumAMT");
					String initialLoam = "0";
					if(!loam.isNaN()){
						if(currency.equals("USD"))
							initialLoam = kursUS.format(loam);
						else
							initialLoam = kursIndonesia.format(loam);
					}
					
					// The enum's value is used later as a language key and is translated with the
					// portlet's resource bundle when set as payMod.
					String payMod = PaymentModeEnum.get(listPolicy.getJSONObject(0).getString("paymentModeCD").trim()).getValue();
					String payMetDesc = null;
					
					ParameterMaintenanceGroup payMethod = ParameterMaintenanceGroupLocalServiceUtil.findByCode("PAYMENT_METHOD");
					// payMeth already carries the RLS_ or DMTM_ prefix here; with no matching
					// parameter payMetDesc stays null.
					ParameterMaintenance descMet = ParameterMaintenanceLocalServiceUtil.findByCode(payMethod.getParameterMaintenanceGroupId(), payMethod.getGroupId(),  payMeth);
					
					if (descMet!=null)
						payMetDesc = descMet.getParamName(locale);
							
					String statusdesc = listPolicy.getJSONObject(0).getString("policyRK").trim(); 
					
					String phStart = listPh.getJSONObject(0).getString("startPremiumHolidayDT").trim();
					String phEnd = listPh.getJSONObject(0).getString("endPremiumHolidayDT").trim();
					String epolicy = listPolicy.getJSONObject(0).getString("ePolicy").trim();
					
					Date fPhStart = null, fPhEnd = null;
					
					// An empty string means no date and maps to null; every date is parsed while
					// sdf still holds the yyyyMMdd pattern.
					Date fappdate = !appdate.equals("") ? sdf.parse(appdate): null;
					Date fissdate = !issdate.equals("") ? sdf.parse(issdate): null;
					Date feffdate = !effdate.equals("") ? sdf.parse(effdate): null;
					Date fexpdate = !expdate.equals("") ? sdf.parse(expdate): null;
					Date fduedate = !duedate.equals("") ? sdf.parse(duedate): null;
					
					// For the premium holiday dates, "0" as well as an empty string means no date.
					if(!phStart.equals("0") && !phStart.equals(""))
						fPhStart = sdf.parse(phStart);
					
					if(!phEnd.equals("0") && !phEnd.equals(""))
						fPhEnd = sdf.parse(phEnd);
					
					// The pattern switches on the same instance, which is why all parsing comes
					// first. Output is day, abbreviated month name and four-digit year, with month
					// names taken from the JVM default locale.
					sdf.applyPattern(NEW_FORMAT_DATE);
					
					String newAppdate = null;
					String newIssdate = null;
					String newEffdate = null;
					String newExpdate = null;
					String newDuedate = null;
					String newTermdate = null;
					String newPhStart = null;
					String newPhEnd = null;
					
					if(fPhStart != null){
						newPhStart = sdf.format(fPhStart);
						DateUtil.formatDate(fPhStart, NEW_FORMAT_DATE, themeDisplay.getLocale());
					}
					
					if(fPhEnd != null)
						newPhEnd =  sdf.format(fPhEnd);
					
					if(fappdate != null)
						newAppdate =  sdf.format(fappdate);
					
					if(fissdate != null)
						newIssdate =  sdf.format(fissdate);
					
					if(feffdate != null) 
						newEffdate =  sdf.format(feffdate);
					
					if(fexpdate != null)
						newExpdate =  sdf.format(fexpdate);
					
					if(fduedate != null)
						newDuedate =  sdf.format(fduedate);
					
					
					sdf = null;
					kursIndonesia = null;
					formatRp = null;
					kursUS = null;
					formatUs = null;
					
					// The product info link is the private group path, then the site's friendly
					// URL, then /product-info, with the plan code in a query parameter named
					// planCode, the name the product info portlet reads from the page URL.
					StringBuilder reqUrl = new StringBuilder();
					reqUrl.append(themeDisplay.getPathFriendlyURLPrivateGroup());
					reqUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
					reqUrl.append("/product-info");
					reqUrl.append("?planCode="+planCd);
					
					renderRequest.setAttribute("polisNo", polisNo);
					renderRequest.setAttribute("insuranceProduct", insuranceProduct);
					renderRequest.setAttribute("currency", currency);
					renderRequest.setAttribute("planCd", planCd);
					renderRequest.setAttribute("status", statusPol);
					renderRequest.setAttribute("appdate", newAppdate);
					renderRequest.setAttribute("issuedate", newIssdate);
					renderRequest.setAttribute("effdate", newEffdate);
					renderRequest.setAttribute("expdate", newExpdate);
					renderRequest.setAttribute("duedate", newDuedate);
					renderRequest.setAttribute("termdate", newTermdate);
					renderRequest.setAttribute("totalpre", totalpre);
					renderRequest.setAttribute("totalsum", totalsum);
					renderRequest.setAttribute("topup", topup);
					renderRequest.setAttribute("initial", initialLoam);
					// payMod is a language key resolved for the user's locale, while the status
					// and payment method text were already localized through getParamName(locale).
					renderRequest.setAttribute("payMod", LanguageUtil.get(rb, payMod));
					renderRequest.setAttribute("payMeth", payMetDesc);
					renderRequest.setAttribute("statusdesc", statusdesc);
					renderRequest.setAttribute("phStart", newPhStart);
					renderRequest.setAttribute("phEnd", newPhEnd);
					renderRequest.setAttribute("epolicy", epolicy);
					renderRequest.setAttribute("planCode", planCd);
					renderRequest.setAttribute("typeSyariah", typeSyariah);
					renderRequest.setAttribute("prodInfoUrl", reqUrl.toString());
				}
			}
		} catch (Exception e) {
			// The exception is logged with its stack trace and an error message keyed
			// request-not-processed is added; the view then renders with whatever attributes were
			// set before the failure.
			log.error("Failed when render Policy Detail Portlet, error:" + e.getMessage(), e);
			CommonUtil.errorMessage(renderRequest, "request-not-processed");
		}

		log.info("Detail Policy Portle - end");
		super.render(renderRequest, renderResponse);
	}
	
}
