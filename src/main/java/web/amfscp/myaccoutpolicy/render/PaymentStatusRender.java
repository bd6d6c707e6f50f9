/*
 * Renders the payment history of one policy owned by the logged-in user. The render method reads
 * the policy number, product and plan code from the request. It finds the user's loyalty account
 * by screen name and confirms the policy is among that account's policies before calling the
 * payment-history API. Each transaction in the reply becomes a PaymentDto with reformatted dates,
 * a localized payment-method label and a formatted amount, and the list plus two flags go to the
 * payment detail JSP as request attributes. A policy the user doesn't hold redirects to the site's
 * not-found page.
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

import web.amfscp.myaccoutpolicy.dto.PaymentDto;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

/**
 * Registers this class as the render command named detailPaymentRender for the policy-detail
 * portlet, so render requests carrying that command name are routed here.
 */
@Component(
		immediate = true,
		property = {
						"mvc.command.name=detailPaymentRender",
						"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet"
						
					   },
						service = MVCRenderCommand.class
		)

public class PaymentStatusRender implements MVCRenderCommand{

	private Log log = LogFactoryUtil.getLog(this.getClass());
	
	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
				// ParamUtil.getString yields an empty string, not null, when the parameter is
				// absent.
				String polisNo = ParamUtil.getString(renderRequest, "polisNo");
				String product = ParamUtil.getString(renderRequest, "product");
				String planCd = ParamUtil.getString(renderRequest, "planCode");
				List<PaymentDto> listPayment = new ArrayList<PaymentDto>();
		        // One formatter serves both parsing and display; its pattern is switched back and
		        // forth inside the loop, so each row must reset it before parsing.
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		    	String NEW_FORMAT_DATE = "dd MMM yyyy";
		    	String OLD_FORMAT_DATE = "yyyyMMdd";
		    	// The currency format of the JVM default locale, with its symbols replaced below:
		    	// no currency sign, '.' for grouping and ',' for decimals, so with two fraction
		    	// digits 1234567.5 prints as 1.234.567,50.
		    	DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();
				DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
		    	// noData stays true unless at least one transaction row is added, which lets the
		    	// JSP show an empty-state message even when the API call succeeded.
		    	boolean noData = true;
		    	boolean typeSyariah = false;

				formatRp.setCurrencySymbol("");
				formatRp.setMonetaryDecimalSeparator(',');
				formatRp.setGroupingSeparator('.');

				kursIndonesia.setDecimalFormatSymbols(formatRp);
		        
				try {
					ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
					String locale = themeDisplay.getLocale().toString();	
					// The application id derived from the policy number decides later whether
					// payment-method labels are looked up; only "RLS" gets them.
					String appID = EIPImplApiUtil.getAppId(polisNo);
					
					User user = themeDisplay.getUser();
					String userName = user.getScreenName();
					LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
					
					
					// Without a loyalty account nothing is set on the request and the JSP renders
					// with no attributes.
					if(null != dto) {
						if(polisNo != null) {
							HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);	
							StringBuilder nextUrl = new StringBuilder();
							List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
							
							// Ownership check: the requested policy number must appear in the
							// user's own policy list, so a user can't view another person's
							// payments by editing the parameter.
							if(PolicyFilter.containsPolicy(list, polisNo)) {
								log.info("Calling API getPaymentStatus........");
								JSONObject response = EIPImplApiUtil.getPaymentHistory(polisNo);
								log.info("End Call API getPaymentStatus.......");
								
								// Only the first product matching the plan code is consulted; an
								// unknown plan code leaves typeSyariah false.
								List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
								if(listPro.size() > 0) {
									if(listPro.get(0).getTypeCode().equals("SYARIAH")) {
										typeSyariah = true;
									}
								}
								
								// Rows are built only when Body.status is "1"; any other status
								// still reaches the attribute block with an empty list and noData
								// true.
								if(response.getJSONObject("Body").getString("status").equals("1")) {
									JSONObject payment = response.getJSONObject("Body").getJSONObject("AgSa_InsurancePolicy_Type");
									
									if(payment.getJSONArray("hasLifePolicyTransactionDetailsIn") != null) {
										JSONArray listPay = payment.getJSONArray("hasLifePolicyTransactionDetailsIn");
										
										if(listPay.length() > 0) {
											for (int i = 0; i < listPay.length(); i++) {
												PaymentDto pdt = new PaymentDto();
												
												String newPaySdt = null;
											    String newPayMdt = null;
												// Reset to the input pattern because the previous
												// iteration left the formatter on the display
												// pattern.
												sdf.applyPattern(OLD_FORMAT_DATE);
												
												String paySdt = listPay.getJSONObject(i).getString("settledDT").trim();
												String payMdt = listPay.getJSONObject(i).getString("paymentDueDT").trim();
												
												// Blank date strings stay null instead of being
												// parsed, and a null date is passed to the DTO as a
												// null display string.
												Date paySDate = !paySdt.equals("") ? sdf.parse(paySdt) : null;
												Date payMDate = !payMdt.equals("") ? sdf.parse(payMdt) : null;

												sdf.applyPattern(NEW_FORMAT_DATE);

												if(paySDate != null) {
													newPaySdt = sdf.format(paySDate);
												}
												if(payMDate != null) {
													newPayMdt = sdf.format(payMDate);
												}

												String payMetDesc = "";
												ParameterMaintenance descMet = null;

												// The method code is upper-cased and spaces become
												// underscores, then prefixed for RLS: " auto debit "
												// becomes RLS_AUTO_DEBIT, and an empty code becomes
												// RLS_OTHER.
												String payMet = listPay.getJSONObject(i).getString("paymentMethodCd").trim().toUpperCase();
												
												payMet = payMet.replaceAll(" ", "_");
												if(appID.equals("RLS")) {
													if(!payMet.equals("")) {
														payMet = "RLS_" + payMet;
													} else {
														payMet = "RLS_OTHER";
													}
													// The code is resolved inside the PAYMENT_METHOD
													// parameter group and its name is taken in the
													// viewer's locale.
													ParameterMaintenanceGroup payMethod = ParameterMaintenanceGroupLocalServiceUtil.findByCode("PAYMENT_METHOD");
													descMet = ParameterMaintenanceLocalServiceUtil.findByCode(payMethod.getParameterMaintenanceGroupId(), payMethod.getGroupId(), payMet);
												}

												// Non-RLS policies, or codes with no parameter
												// entry, leave the description empty.
												if(descMet != null) {
													payMetDesc = descMet.getParamName(locale);
												}

												pdt.setPaymentMt(payMetDesc);
												pdt.setPaymentSd(newPaySdt);
												pdt.setPaymentDd(newPayMdt);

												// trim removes any padding left by the currency
												// pattern once the symbol is empty.
												pdt.setPaymentAmt(kursIndonesia.format(listPay.getJSONObject(i).getDouble("settledAMT")).trim());

												listPayment.add(pdt);
												noData = false;
											}
										}
									}
								}
								// Attributes are set after the loop, for the empty and non-success
								// cases too, so the JSP always receives the list and both flags
								// when the ownership check passes.
								renderRequest.setAttribute("listPayment", listPayment);
								renderRequest.setAttribute("polisNo", polisNo);
								renderRequest.setAttribute("insuranceProduct", product);
								renderRequest.setAttribute("planCode", planCd);
								renderRequest.setAttribute("noData", noData);
								renderRequest.setAttribute("typeSyariah", typeSyariah);
								
							} else {
								log.error("Policy no not found for this user");
								// The redirect target is the public friendly-URL path, then the
								// site's friendly URL, then /not-found; no page attributes are set
								// on this path.
								nextUrl.append(themeDisplay.getPathFriendlyURLPublic());
								nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
								nextUrl.append("/not-found");
								
								res.sendRedirect(nextUrl.toString());
							}
						}
					}
				} catch (Exception e) {
					// Exceptions are logged and shown as an error. Rows built before a failure are
					// never published, because the attributes are set after the loop.
					log.error(e.getMessage(), e);
					CommonUtil.errorMessage(renderRequest, "request-not-processed");
				}
							

		// The same JSP is returned in every case, including after a redirect or an error.
		return "/form/payment_detail.jsp";
	}
	

}
