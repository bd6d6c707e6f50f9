/*
 * Renders the summary of one policy for the signed-in user. After confirming through the loyalty
 * service that the policy number belongs to the user, it calls the policy-details API and reads
 * the first policy account from the response. From it, it builds display values: the product name
 * from the local product table or the API, a localized status and payment-method description
 * looked up in parameter-maintenance groups under a source-system prefix, amounts formatted as
 * rupiah or dollars, and dates reformatted from yyyyMMdd to dd MMM yyyy. Every value, plus a
 * product-info link built from the plan code, goes into request attributes for the detail JSP. A
 * policy the user does not own sends a redirect to the not-found page.
 */
package web.amfscp.myaccoutpolicy.render;

import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.CommonUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.portlet.PortletConfig;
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

import web.amfscp.myaccoutpolicy.enums.PaymentModeEnum;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

/**
 * Registered as the render command detailPolicieRender of the same policy-detail portlet as the
 * insured render command.
 */
@Component(
		immediate = true,
		property = {
			"mvc.command.name=detailPolicieRender",
			"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet"
		},
		service = MVCRenderCommand.class
)
public class MyPolicieDetailRender implements MVCRenderCommand {
	private Log log = LogFactoryUtil.getLog(this.getClass());
	
	// Always returns the detail_policie JSP; the attributes exist only when the API returned
	// status "1" for a policy the user owns.
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);

		String polisNo      = ParamUtil.getString(renderRequest, "polisNo");
		
		// This formatter parses the yyyyMMdd input until the date formatting below switches it to
		// the display pattern. All parsing must stay above that switch.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMdd");
		String NEW_FORMAT_DATE = "dd MMM yyyy";
		// Both currency formatters start from the JVM-default currency pattern and then get their
		// own symbols: '.' for grouping and ',' for decimals, differing only in the prefix. With a
		// default pattern of ¤#,##0.00, the amount 1500000.5 prints as Rp. 1.500.000,50.
		DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
		DecimalFormat kursUS = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		DecimalFormatSymbols formatUs = new DecimalFormatSymbols();
		// Set only when the first product matching the API's plan code has type code SYARIAH.
		boolean typeSyariah = false;
		
		/** Formating Rupiah **/
		formatRp.setCurrencySymbol("Rp. ");
		formatRp.setMonetaryDecimalSeparator(',');
		formatRp.setGroupingSeparator('.');
		
		/** Formating USD **/
		formatUs.setCurrencySymbol("$. ");
		formatUs.setMonetaryDecimalSeparator(',');
		formatUs.setGroupingSeparator('.');
		
		kursIndonesia.setDecimalFormatSymbols(formatRp);
		kursUS.setDecimalFormatSymbols(formatUs);

		try {
			String locale = themeDisplay.getLocale().toString(); 

			PortletConfig portletConfig = (PortletConfig) renderRequest.getAttribute(JavaConstants.JAVAX_PORTLET_CONFIG);
			// This bundle translates the payment-mode key below.
			ResourceBundle rb = portletConfig.getResourceBundle(themeDisplay.getLocale());
			
			User user  = themeDisplay.getUser();
			String userName = user.getScreenName();
			// The loyalty account is looked up by screen name; without one, nothing is fetched and
			// no attributes are set.
			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
		
				if((null != dto) && (polisNo != null)) {
					HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);
					StringBuilder nextUrl = new StringBuilder();
					
					List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
					
					if (PolicyFilter.containsPolicy(list, polisNo)) {
						
						log.info("Calling API getPolicyDetails........");
						// The details API is called only after the ownership check above has
						// passed.
						JSONObject response = EIPImplApiUtil.getPolicyDetails(polisNo);
						log.info("End Call API getPolicyDetails.......");
						
						CSRFValidationUtil.authToken(renderRequest);

						// appID chooses the source prefix for the status and payment-method
						// lookups: the value RLS selects RLS, and any other value selects DMTM.
						String appId = response.getJSONObject("Body").getString("appID").trim();
						
						// Any status other than "1" sets no attributes and shows no error message;
						// the JSP renders with nothing from this method.
						if(response.getJSONObject("Body").getString("status").equals("1")) {
							JSONObject policy = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
							JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
							// Every array here is read at index 0 only, so only the first policy
							// account, product, application detail, segment and premium-holiday
							// entry are shown; an empty array leads to an exception that is
							// handled by the catch block.
							JSONArray listPolicyProduct = listPolicy.getJSONObject(0).getJSONArray("isAssociatedWithLifeInsuranceProduct");
							JSONArray listAppDate = listPolicy.getJSONObject(0).getJSONArray("hasApplicationDetailsIn");
							JSONArray listSumIns = listPolicyProduct.getJSONObject(0).getJSONArray("hasPolicySegmentDetailsIn");
							JSONArray listPh = listPolicy.getJSONObject(0).getJSONArray("hasLifePolicyChangeTransDetailsIn");
							
							String insuranceProduct = "";
							String currency = listPolicy.getJSONObject(0).getString("currencyCD").trim();
							String planCd = listPolicyProduct.getJSONObject(0).getString("planCd").trim();
							
							List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
							if(listPro.size() > 0) {
								if(listPro.get(0).getTypeCode().equals("SYARIAH")) {
									typeSyariah = true;
								} 
							}
							
							// When no local product matches the plan code, the API's
							// insuranceProductRk is shown as the product name.
							if(listPro.size() > 0){
								insuranceProduct = listPro.get(0).getProductNameAtWebsite();
							}else{
								insuranceProduct = listPolicyProduct.getJSONObject(0).getString("insuranceProductRk").trim();
							}
							
							// the status code is the text between the square brackets
							String status = listPolicy.getJSONObject(0).getString("policyStatusCD").trim().toUpperCase();
							// The status is upper-cased, the text between the brackets is cut out
							// and its spaces become underscores: "active [in force]" gives
							// IN_FORCE. A value without a closing bracket makes substring throw,
							// which ends in the catch block.
							String subStatus = status.substring(status.indexOf("[")+1, status.indexOf("]"));
							subStatus = subStatus.replaceAll(" ", "_");
							
							String statusPol = null;
							String paramCode = null;	
							
							// A blank payment method becomes BLANK, so the lookup key reads, for
							// example, DMTM_BLANK.
							String payMeth = listPolicy.getJSONObject(0).getString("paymentMethodCD").trim();
							if(payMeth == null || payMeth.equals("")) {
								payMeth = "BLANK";
							}
							// get Status Policy
							
							if(appId.equals("RLS")) {
								// For RLS, the status code is looked up as RLS_ plus the bracket
								// code, for example RLS_IN_FORCE, in group
								// SUMMARY_STATUS_POLIS_RLS; statusPol stays null when no parameter
								// matches.
								ParameterMaintenanceGroup statusShort  = ParameterMaintenanceGroupLocalServiceUtil.findByCode("SUMMARY_STATUS_POLIS_RLS");
								
								paramCode = "RLS_"+subStatus;
								ParameterMaintenance descMet = ParameterMaintenanceLocalServiceUtil.findByCode(statusShort.getParameterMaintenanceGroupId(), statusShort.getGroupId(), paramCode);
								if(descMet!=null) {
									statusPol   = descMet.getParamName(locale);
								}
								
								// The payment method gets the same prefix as the status, so the
								// PAYMENT_METHOD lookup below matches the source system.
								payMeth = "RLS_"+payMeth;
							}else {
								// Every appID other than RLS uses group SUMMARY_STATUS_POLIS_DMTM
								// with the DMTM_ prefix, for example DMTM_IN_FORCE.
								ParameterMaintenanceGroup statusShort  = ParameterMaintenanceGroupLocalServiceUtil.findByCode("SUMMARY_STATUS_POLIS_DMTM");
								
								paramCode = "DMTM_"+subStatus;
								ParameterMaintenance descMet = ParameterMaintenanceLocalServiceUtil.findByCode(statusShort.getParameterMaintenanceGroupId(), statusShort.getGroupId(), paramCode);
								if(descMet!=null) {
									statusPol   = descMet.getParamName(locale);
								}
								
								payMeth = "DMTM_"+payMeth;
							}
							
							// The date fields are raw yyyyMMdd strings; an empty one stays null
							// through parsing and formatting.
							String appdate = listAppDate.getJSONObject(0).getString("applicationDTTM").trim();
							String issuedate = listPolicy.getJSONObject(0).getString("issueDt").trim();
							String effdate = listPolicy.getJSONObject(0).getString("policyEffectiveDTTM").trim();
							String expdate = listPolicy.getJSONObject(0).getString("policyExpirationDTTM").trim();
							String duedate = listPolicy.getJSONObject(0).getString("policyDueDt").trim();
							
							// A NaN amount keeps the display value "0". Only the currency code USD
							// uses the dollar formatter; any other code, including an empty one,
							// is formatted as rupiah. The same rule applies to all four amounts.
							Double totPre  = listPolicy.getJSONObject(0).getDouble("premiumAMT");		
							String totalpre = "0";
							if(!totPre.isNaN()) {
								if(currency.equals("USD")) {
									totalpre = kursUS.format(totPre);
								}else {
									totalpre = kursIndonesia.format(totPre);
								}
							}
							
							Double totSum  = listSumIns.getJSONObject(0).getDouble("sumInsured");		
							String totalsum = "0";
							if(!totSum.isNaN()) {
								if(currency.equals("USD")) {
									totalsum = kursUS.format(totSum);
								}else {
									totalsum = kursIndonesia.format(totSum);
								}
							}
							
							Double totPop  = listPolicy.getJSONObject(0).getDouble("topupRegularModalPremium");		
							String topup = "0";
							if(!totPop.isNaN()) {
								if(currency.equals("USD")) {
									topup = kursUS.format(totPop);
								}else {
									topup = kursIndonesia.format(totPop);
								}
							}
							
							Double loam  = listPolicy.getJSONObject(0).getDouble("initialLumpsumPremiumAMT");		
							String initialLoam = "0";
							if(!loam.isNaN()) {
								if(currency.equals("USD")) {
									initialLoam = kursUS.format(loam);
								}else {
									initialLoam = kursIndonesia.format(loam);
								}
							}
							
							// PaymentModeEnum turns paymentModeCD into a language key, which is
							// translated through the portlet bundle when the payMod attribute is
							// set.
							String payMod = PaymentModeEnum.get(listPolicy.getJSONObject(0).getString("paymentModeCD").trim()).getValue();
							
							// Get Payment Method
							String payMetDesc = null;
							// The key already carries the RLS_ or DMTM_ prefix added above;
							// payMetDesc stays null when no parameter matches.
							ParameterMaintenanceGroup payMethod  = ParameterMaintenanceGroupLocalServiceUtil.findByCode("PAYMENT_METHOD");
							ParameterMaintenance descMet = ParameterMaintenanceLocalServiceUtil.findByCode(payMethod.getParameterMaintenanceGroupId(), payMethod.getGroupId(), payMeth);
							if(descMet!=null) {
								payMetDesc   = descMet.getParamName(locale);
							}
							String statusdesc = listPolicy.getJSONObject(0).getString("policyRK").trim();
							// A premium-holiday date of "0" or an empty string means no holiday,
							// and its attribute stays null.
							String phStart = listPh.getJSONObject(0).getString("startPremiumHolidayDT").trim();
							String phEnd = listPh.getJSONObject(0).getString("endPremiumHolidayDT").trim();
							String epolicy = listPolicy.getJSONObject(0).getString("ePolicy").trim();
							Date fappdate = null, fissdate = null, feffdate = null, fexpdate = null, fduedate = null;
							Date fPhStart = null, fPhEnd = null;
							
							// All parsing happens here, while the pattern is still yyyyMMdd; an
							// unparseable value throws ParseException, so no attributes are set.
							fappdate   = !appdate.equals("") ? sdf.parse(appdate):null;
							fissdate   = !issuedate.equals("") ? sdf.parse(issuedate):null;
							feffdate   = !effdate.equals("") ? sdf.parse(effdate):null;
							fexpdate   = !expdate.equals("") ? sdf.parse(expdate):null;
							fduedate   = !duedate.equals("") ? sdf.parse(duedate):null;
							if(!phStart.equals("0") && !phStart.equals("")) {
								fPhStart   = sdf.parse(phStart);
							}
							if(!phEnd.equals("0") && !phEnd.equals("")) {
								fPhEnd   = sdf.parse(phEnd);
							}
							
							// From here on, the formatter only prints, in the form day, short
							// month name, four-digit year, using month names from the JVM default
							// locale.
							sdf.applyPattern(NEW_FORMAT_DATE);
							String newAppdate = null, newIssdate = null, newEffdate = null, newExpdate = null, newDuedate = null, newTermdate = null;
							String newPhStart = null, newPhEnd = null;
							if(fPhStart!=null) {
								newPhStart   = sdf.format(fPhStart);
							}
							if(fPhEnd!=null) {
								newPhEnd   = sdf.format(fPhEnd);
							}
							
							if(fappdate!=null) {
								newAppdate   = sdf.format(fappdate);
							}
							if(fissdate!=null) {
								newIssdate   = sdf.format(fissdate);
							}
							if(feffdate!=null) {
								newEffdate   = sdf.format(feffdate);
							}
							if(fexpdate!=null) {
								newExpdate   = sdf.format(fexpdate);
							}
							if(fduedate!=null) {
								newDuedate   = sdf.format(fduedate);
							}

				    		// The product-info link is the private group prefix, then the site's
				    		// friendly URL, then /product-info with the plan code as the planCode
				    		// query parameter.
				    		StringBuilder reqUrl = new StringBuilder();
				    		reqUrl.append(themeDisplay.getPathFriendlyURLPrivateGroup());
				    		reqUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
				    		reqUrl.append("/product-info");
				    		reqUrl.append("?planCode="+planCd);
				    		
							renderRequest.setAttribute("polisNo", polisNo);
							renderRequest.setAttribute("insuranceProduct",insuranceProduct);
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
							// payMod holds a language key; LanguageUtil resolves it in the bundle
							// fetched above for the user's locale.
							renderRequest.setAttribute("payMod",  LanguageUtil.get(rb, payMod));
							renderRequest.setAttribute("payMeth",  payMetDesc);
							renderRequest.setAttribute("statusdesc",  statusdesc);
							renderRequest.setAttribute("phStart",  newPhStart);
							renderRequest.setAttribute("phEnd",  newPhEnd);
							renderRequest.setAttribute("epolicy",  epolicy);
							renderRequest.setAttribute("planCode",planCd);
							renderRequest.setAttribute("typeSyariah", typeSyariah);
							renderRequest.setAttribute("prodInfoUrl", reqUrl.toString());
							
						}

					}else {
						// The not-found URL is the public friendly-URL prefix, then the site's
						// friendly URL, then /not-found, matching the insured render command.
						log.error("Policy no not found for this user");
						nextUrl.append(themeDisplay.getPathFriendlyURLPublic());
						nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
						nextUrl.append("/not-found");
						
						res.sendRedirect(nextUrl.toString());
					}
				}
		}catch(Exception e) {
			// Any exception is logged and shown as an error, and the JSP still renders.
			log.error(e.getMessage(), e);
			CommonUtil.errorMessage(renderRequest, "request-not-processed");
		}
		return "/detail_policie.jsp";
	}
}
