/*
 * Serves a JSON check for one policy number. It runs the security check, then asks
 * PolicySummaryApiUtil to check and fetch that policy's temporary file, and answers with status
 * 200 when the call returns without error. Failures of the API call become a
 * PolicySummaryApiException with a localized message, and a single outer catch turns any exception
 * into an error JSON. The success path and the outer catch each write their body through a writer
 * that the finally block flushes and closes.
 */
package web.amfscp.myaccoutpolicy.resource;

import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CommonUtil;
import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.PolicySummaryApiUtil;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ContentTypes;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import web.amfscp.myaccoutpolicy.constants.MyAccountPolicyConstants;
import web.amfscp.myaccoutpolicy.exception.PolicySummaryApiException;

@Component(property = { 
		"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet",
		"mvc.command.name=checkPolicyResource"
	}, service = MVCResourceCommand.class )
public class CheckPolicyResource implements MVCResourceCommand {
	private Log log = LogFactoryUtil.getLog(this.getClass());
	
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse) throws PortletException {
		PrintWriter pw = null;
		try {
			log.info("Cek Policy Resource Start ....");
			resourceResponse.setContentType(ContentTypes.APPLICATION_JSON);
			
			// Runs before any parameter is read. A SecurityCheckException raised here skips the
			// API call and reaches the outer catch, which puts its message into errorMessage.
			SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);
			ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
			
			String policyNo = ParamUtil.getString(resourceRequest, "policyNo");
			
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			// Map API failures to an error code with a localized message
			try {
				File file = PolicySummaryApiUtil.checkAndDownloadPolicyTempFile(policyNo);
				if (file != null) {
					log.info("epolicy path: " + file.getPath());
				}
			} catch (Exception e) {
				String errorMessage = getMessage("error-check-policy", null, themeDisplay.getLocale());
				String cause = String.valueOf(e.getMessage());
				
				// The substring tests run in order and the first hit wins, so a message "400
				// bad.request" gives SC_BAD_REQUEST. A null exception message becomes the text
				// "null" through String.valueOf, matches none of the tests and falls through to
				// the exception without a code below.
				if(cause.contains("customer.data.not.found")) {
					throw new PolicySummaryApiException(MyAccountPolicyConstants.SC_CUSTOMER_NOT_FOUND, errorMessage);
				} else if(cause.contains("internal.server.error")){
					throw new PolicySummaryApiException(MyAccountPolicyConstants.SC_ERROR_SERVER, errorMessage);
				} else if(cause.contains("bad.request")){
					throw new PolicySummaryApiException(MyAccountPolicyConstants.SC_BAD_REQUEST, errorMessage);
				} 
				
				throw new PolicySummaryApiException(errorMessage);
			}

			// Reached only when the API call threw nothing. A null file still counts as success;
			// it just is not logged.
			jsonResponse.put("status", 200);		
			
			// pw is still null here, so the writer is always fetched. Keeping it in pw lets the
			// finally block flush and close it.
			if(Validator.isNull(pw)) {
				pw = resourceResponse.getWriter();
				pw.println(jsonResponse.toString());
			}
			
		} catch(Exception e) {
			log.error("Error while Cek Policy Resource: " + e.getMessage(), e);
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			// The status is SC_ERROR_SERVER for every failure, including a
			// PolicySummaryApiException built with another code. Only the two known exception
			// types pass their message on; any other exception sends the status alone.
			jsonResponse.put("status", MyAccountPolicyConstants.SC_ERROR_SERVER);
			
			if(e instanceof SecurityCheckException) {
				jsonResponse.put("errorMessage", e.getMessage());
			} else if(e instanceof PolicySummaryApiException) {
				jsonResponse.put("errorMessage", e.getMessage());
			}
			
			if(Validator.isNull(pw)) {
				try {
					pw = resourceResponse.getWriter();
					
				} catch (IOException e1) {
					
				}
				pw.println(jsonResponse.toString());
			}
			
			// Returns true on the error path and false after success. The finally block closes the
			// writer before either return.
			return true;
			
		} finally {
			if(Validator.isNotNull(pw)) {
				pw.flush();
				pw.close();
			}
		}

		return false;
	}
	
	// Resolves the message key for the given locale through CommonUtil, passing this portlet's
	// name along. arguments may be null, as in the caller above.
	public static String getMessage(String key, String[] arguments, Locale locale) {		
		return CommonUtil.getMessage(key, arguments, locale,
				"web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet");
	}

}
