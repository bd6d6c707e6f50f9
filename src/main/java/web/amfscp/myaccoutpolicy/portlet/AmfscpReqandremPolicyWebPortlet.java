/*
 * The portlet intercepts two entry points. Resource requests with ID captcha are answered with the
 * captcha image. Every action request first runs three security checks, whose results then reach
 * the action command as request parameters. All other rendering and resource handling is left to
 * MVCPortlet.
 */
package web.amfscp.myaccoutpolicy.portlet;

import api.common.amfscp.util.SecurityHandlerUtil;

import com.liferay.portal.kernel.captcha.CaptchaUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.portlet.filter.ActionRequestWrapper;

import org.osgi.service.component.annotations.Component;

import web.amfscp.myaccoutpolicy.constants.AmfscpMyaccountpolicyWebPortletKeys;

/**
 * Request (requestRender, the default view) and remove (removeRender) of a policy number. It serves
 * the forms' captcha image and gives AddRemovePolicyAction the security checks made here.
 */
@Component(
		immediate = true,
		property = {
				"com.liferay.portlet.display-category=" + AmfscpMyaccountpolicyWebPortletKeys.DISPLAY_CATEGORY,
				"com.liferay.portlet.header-portlet-css=/css/main.css",
				"com.liferay.portlet.instanceable=true",
				"javax.portlet.display-name=Request and Remove Policy Web",
				"javax.portlet.init-param.template-path=/",
				"javax.portlet.init-param.view-template=/request_policy.jsp",
				"javax.portlet.name=" + AmfscpMyaccountpolicyWebPortletKeys.AMFSCPREQANDREMPOLICYWEB,
				"javax.portlet.resource-bundle=content.Language",
				"javax.portlet.version=3.0",
				"javax.portlet.security-role-ref=power-user,user"
		},
		service = Portlet.class
)
public class AmfscpReqandremPolicyWebPortlet extends MVCPortlet {

	@Override
	public void serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws IOException, PortletException {
		// Comparing from the literal side keeps a request without a resource ID from throwing;
		// such a request simply falls through to MVCPortlet.
		if ("captcha".equals(resourceRequest.getResourceID())) {
			CaptchaUtil.serveImage(resourceRequest, resourceResponse);
		} else {
			super.serveResource(resourceRequest, resourceResponse);
		}
	}

	// isAuthorized, validCSRF and xssPass are computed here; values sent by the browser under
	// those names are never read (ParamUtil.getBoolean reads getParameter).
	@Override
	public void processAction(ActionRequest actionRequest, ActionResponse actionResponse)
			throws IOException, PortletException {
		Map<String, String> checks = new HashMap<>();
		// Each check is computed once per action, on the request as the browser sent it, before
		// any command runs.
		checks.put("isAuthorized", String.valueOf(SecurityHandlerUtil.isSignedIn(actionRequest)));
		checks.put("validCSRF", String.valueOf(SecurityHandlerUtil.isValidCSRF(actionRequest)));
		checks.put("xssPass", String.valueOf(SecurityHandlerUtil.isXssPass(actionRequest)));

		// Only getParameter is overridden, so command code must read these three names through it;
		// getParameterValues and getParameterMap still show what the browser posted.
		super.processAction(new ActionRequestWrapper(actionRequest) {
			@Override
			public String getParameter(String name) {
				// A computed name always wins: an action that posts isAuthorized=true from a
				// session that is not signed in reads "false".
				return checks.containsKey(name) ? checks.get(name) : super.getParameter(name);
			}
		}, actionResponse);
	}

}
