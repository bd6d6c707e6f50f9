/*
 * Checks portlet requests on the server side. check is the entry point for resource requests: it
 * runs the sign-in test and then the CSRF test, and it throws SecurityCheckException with a reason
 * when either one fails. isSignedIn and isValidCSRF both read request state that the portal sets,
 * which are the theme display attribute and the session token kept by CSRFValidationUtil.
 * isXssPass stands apart from check and must be called on its own.
 */
package api.common.amfscp.util;

import api.common.amfscp.exception.SecurityCheckException;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletRequest;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

/**
 * Request checks made on the server: signed-in user, CSRF token, no markup in the parameters.
 */
public class SecurityHandlerUtil {

	public static void check(ResourceRequest resourceRequest, ResourceResponse resourceResponse, boolean allowGuest)
		throws SecurityCheckException {

		// A guest request passes this step when allowGuest is true, but it still has to pass the
		// token test below. Because sign-in is tested first, an anonymous request with a bad token
		// reports the sign-in failure.
		if (!allowGuest && !isSignedIn(resourceRequest)) {
			throw new SecurityCheckException("The user is not signed in");
		}

		if (!isValidCSRF(resourceRequest)) {
			throw new SecurityCheckException("Invalid authToken");
		}
	}

	public static boolean isSignedIn(PortletRequest portletRequest) {
		// Assumes the portal has put the ThemeDisplay into the request attributes.
		ThemeDisplay themeDisplay = (ThemeDisplay)portletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		return themeDisplay.isSignedIn();
	}

	public static boolean isValidCSRF(PortletRequest portletRequest) {
		// authToken creates a new session token when there is none. A missing parameter reads as
		// "", so it can never match a freshly made UUID.
		return CSRFValidationUtil.authToken(portletRequest).equals(ParamUtil.getString(portletRequest, "authToken"));
	}

	// False when any parameter value holds a markup character.
	public static boolean isXssPass(PortletRequest portletRequest) {
		for (String[] values : portletRequest.getParameterMap().values()) {
			for (String value : values) {
				if (value != null && (value.indexOf('<') >= 0 || value.indexOf('>') >= 0)) {
					return false;
				}
			}
		}

		return true;
	}

}
