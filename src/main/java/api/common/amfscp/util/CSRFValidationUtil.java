package api.common.amfscp.util;

import java.util.UUID;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

/**
 * The session's CSRF token. It lives in the application scope of the portlet session, so every
 * portlet of the page shares it; views send it back as the parameter authToken.
 */
public class CSRFValidationUtil {

	private static final String SESSION_KEY = "AMFSCP_CSRF_TOKEN";

	public static String authToken(PortletRequest portletRequest) {
		PortletSession session = portletRequest.getPortletSession();

		String token = (String)session.getAttribute(SESSION_KEY, PortletSession.APPLICATION_SCOPE);

		if (token == null) {
			token = UUID.randomUUID().toString();
			session.setAttribute(SESSION_KEY, token, PortletSession.APPLICATION_SCOPE);
		}

		return token;
	}

}
