/*
 * Handles the actionAddRemove portlet action, in which the signed-in user asks to add or remove a
 * policy number on their account. It checks three request flags and the captcha. It then builds an
 * address: for a removal, from the customer record returned by EIPImplApiUtil; for an addition,
 * from form fields. Next it resolves an existing policy with PolicyFilter against the user's
 * policies from LoyaltyLocalServiceUtil, and passes everything to
 * SalesforceImplApiUtil.addRemovePolicy. A non-blank status from that call writes an audit trail
 * entry and redirects to the request page. Failures after the authorization check are reported as
 * message keys through CommonUtil instead of leaving the method as exceptions.
 */
package web.amfscp.myaccoutpolicy.action;

import api.common.amfscp.util.CommonUtil;
import api.impl.amfscp.EIPImplApiUtil;
import api.impl.amfscp.SalesforceImplApiUtil;

import com.liferay.portal.kernel.captcha.CaptchaException;
import com.liferay.portal.kernel.captcha.CaptchaUtil;
import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.BaseMVCActionCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCActionCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.JavaConstants;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.myaccoutpolicy.constants.MyAccountPolicyConstants;
import web.amfscp.myaccoutpolicy.enums.EnAddRemoveEnum;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

/**
 * Registered as an MVC action command named actionAddRemove for the request-and-remove portlet,
 * whose name equals AMFSCPREQANDREMPOLICYWEB in AmfscpMyaccountpolicyWebPortletKeys.
 */
@Component(
	immediate = true,
	property = {
		"mvc.command.name=actionAddRemove",
		"javax.portlet.name=web_amfscp_reqandrempolicy_AmfscpReqandremPolicyWebPortlet"
	},
	service = MVCActionCommand.class
)
public class AddRemovePolicyAction extends BaseMVCActionCommand {

	// The logger is keyed by the runtime class, so a subclass would log under its own name.
	private Log log = LogFactoryUtil.getLog(this.getClass());

	@Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse)
		throws Exception {
		
		// Any exception below, including the XSS one thrown on purpose, lands in the catch at the
		// end, which logs it and shows failed-request, so nothing propagates to the portlet
		// framework.
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
			User user = themeDisplay.getUser();
			String userName = user.getScreenName();

			String polisNo = null;
			// ParamUtil returns an empty string for a missing parameter, so type is never null,
			// and every value other than REMOVE follows the add branch below.
			String type = ParamUtil.getString(actionRequest, "type");
			EnAddRemoveEnum typeReq = EnAddRemoveEnum.get(type);
			String alamat = null;
			String provin = null;
			String kota = null;
			String address = null;
			String subdistrict =null;
			String village = null;
			String postalcode = null;
			JSONObject responseCus = null;
			// ParamUtil yields false for an absent boolean, so a request that omits any of these
			// flags fails its check.
			boolean isAuthorized = ParamUtil.getBoolean(actionRequest,"isAuthorized");
			boolean validCSRF = ParamUtil.getBoolean(actionRequest,"validCSRF");
			boolean xssPass = ParamUtil.getBoolean(actionRequest,"xssPass");
			
			// An authorization or CSRF failure renders error.jsp and returns before the captcha or
			// any remote API is touched.
			if (!isAuthorized || !validCSRF) {
				log.error("parameter submit action - isAuthorized : "+isAuthorized+" | validCSRF : "+validCSRF);
				actionResponse.getRenderParameters().setValue("mvcPath", "/error.jsp");
				return;
			}
			if(!xssPass) {
				PortletConfig portletConfig = (PortletConfig)actionRequest.getAttribute(JavaConstants.JAVAX_PORTLET_CONFIG);
				// The text is localized from the portlet resource bundle, but the outer catch
				// replaces it with failed-request for the user, so it only reaches the log.
				String msg = LanguageUtil.format(portletConfig.getResourceBundle(themeDisplay.getLocale()), "xss-validation-not-pass", xssPass);
				throw new Exception(msg);
			}
			/**
			 * Captcha Validation
			 */
			boolean isCaptchaValid=true;
			// Taken before the branches because both success paths redirect through this servlet
			// response directly.
			HttpServletResponse res = PortalUtil.getHttpServletResponse(actionResponse);
			// A CaptchaException only clears isCaptchaValid, so the method skips all API work and
			// leaves just the captcha error message.
			try {
				CaptchaUtil.check(actionRequest);
			}catch (CaptchaException e) {
				isCaptchaValid = false;
				log.info("Error captcha not valid.");
				CommonUtil.errorMessage(actionRequest, "captcha-verification-failed");
			}
			
			if (isCaptchaValid) {
				if(type.equals("REMOVE")) {
					polisNo = ParamUtil.getString(actionRequest, "polisNoRem");					
				    
					log.info("Calling API getCustomerInfo........");
					responseCus = EIPImplApiUtil.getCustomerInfo(polisNo);
					log.info("End Call API getCustomerInfo.......");
					
					// Only a Body status of "1" counts as a found customer; any other value ends
					// the removal with api-customer-notfound before the Salesforce call.
					if (responseCus.getJSONObject(MyAccountPolicyConstants.BODY).getString(MyAccountPolicyConstants.CHECK_STATUS).equals("1")) {
						JSONObject customer = responseCus.getJSONObject(MyAccountPolicyConstants.BODY)
								.getJSONObject(MyAccountPolicyConstants.CUSTOMER_TYPE)
								.getJSONObject("canBeIndividual");
						
						JSONArray listAddress = customer.getJSONArray("hasAddressesIn");
						
						String addressLine4 = listAddress.getJSONObject(0).getString("addressLine4").trim();
						String addressLine3 = listAddress.getJSONObject(0).getString("addressLine3").trim();
						String addressLine2 = listAddress.getJSONObject(0).getString("addressLine2").trim();
						String addressLine1 = listAddress.getJSONObject(0).getString("addressLine1").trim();
						
						alamat = addressLine1+" "+addressLine2+" "+addressLine3+" "+addressLine4;
							
					} else {
						log.info("Can't Found Customer Info = "+responseCus);
						CommonUtil.errorMessage(actionRequest, "api-customer-notfound");
						return;
					}
				} else {
					polisNo = ParamUtil.getString(actionRequest, "polisNoReq");
					provin = ParamUtil.getString(actionRequest, "provinsi");
					kota = ParamUtil.getString(actionRequest, "kota");
					address = ParamUtil.getString(actionRequest, "address");
					subdistrict = ParamUtil.getString(actionRequest, "kecamatan");
					village = ParamUtil.getString(actionRequest, "kelurahan");
					postalcode = ParamUtil.getString(actionRequest, "kodepos");

					// For example address "Jl B 5", village "X", subdistrict "Y", kota "Z", provin
					// "P" and postalcode "12345" give "Jl B 5, X, Y, Z, P - 12345".
					alamat = address+", "+village+", "+subdistrict+", "+kota+", "+provin+" - "+postalcode;
					
				}
				// existPolicy defaults to the submitted number and is replaced by PolicyFilter's
				// result only when the user already holds at least one policy.
				String existPolicy = polisNo;
				List<PolicyDto> listPolicy = LoyaltyLocalServiceUtil.getPolicyByUsername(userName);

				if (!listPolicy.isEmpty()) {
					existPolicy = PolicyFilter.getExistPolicy(listPolicy, polisNo);
				}
				
				// Trimming strips the trailing space left when the last address line of a removal
				// is blank.
				if(Validator.isNotNull(alamat)){
					alamat = alamat.trim();
				}
				log.info("Calling API addRemovePolicy.......");
				JSONObject responseAdd = SalesforceImplApiUtil.addRemovePolicy(typeReq, polisNo, userName, alamat, existPolicy);
				log.info("End Call API addRemovePolicy.......");
				
				// Redirect target is the private-group friendly URL prefix, then the site's
				// friendly URL, then /request-remove-policy-no.
				StringBuilder reqUrl = new StringBuilder();
				reqUrl.append(themeDisplay.getPathFriendlyURLPrivateGroup());
				reqUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
				reqUrl.append(MyAccountPolicyConstants.REQUEST_URL);
				
				// A blank status is treated as an API error: the errorCode is logged and the user
				// gets the generic api-errorcode message with no audit entry.
				if(responseAdd.getString("status").trim().equals("")) {
					String errorCode = responseAdd.getString("errorCode").trim();
					log.info("Api Error Code = "+errorCode);
					CommonUtil.errorMessage(actionRequest, "api-errorcode");
				} else {
					if(type.equals("REMOVE")) {
						// Each outcome records the policy number in two audit arguments,
						// redirects, and then queues a success message whose key depends on the
						// type.
						AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, "removePolicy", polisNo, polisNo, "REMOVE");
						res.sendRedirect(reqUrl.toString());
						CommonUtil.successMessage(actionRequest, "success-request-remove");
					} else {
						AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, "addPolicy", polisNo, polisNo, "ADD");
						res.sendRedirect(reqUrl.toString());
						CommonUtil.successMessage(actionRequest, "success-request-request");
					}
				}
			}
		} catch (Exception e) {
			log.error("Error while request add/remove policy: " + e.getMessage(), e);
			CommonUtil.errorMessage(actionRequest, "failed-request");
		}
	}
	
}
