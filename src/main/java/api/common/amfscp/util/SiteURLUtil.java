/*
 * Builds the friendly-URL prefix of the current site from the request's ThemeDisplay.
 */
package api.common.amfscp.util;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletRequest;

public class SiteURLUtil {

	// The friendly-URL base of the current site: /group/site or /web/site.
	public static String getBasePath(PortletRequest portletRequest, boolean privateLayout) {
		ThemeDisplay themeDisplay = (ThemeDisplay)portletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		// For example, a private path "/group" and a site friendly URL "/guest" give
		// "/group/guest".
		String path = privateLayout ? themeDisplay.getPathFriendlyURLPrivateGroup() : themeDisplay.getPathFriendlyURLPublic();

		return path + themeDisplay.getSiteGroup().getFriendlyURL();
	}

}
