package api.common.amfscp.util;

import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.util.ResourceBundleUtil;

import java.util.Locale;

import javax.portlet.PortletRequest;

/**
 * Session messages for the views and the module's Language texts.
 */
public class CommonUtil {

	public static void errorMessage(PortletRequest portletRequest, String key) {
		SessionErrors.add(portletRequest, key);
	}

	public static void successMessage(PortletRequest portletRequest, String key) {
		SessionMessages.add(portletRequest, key);
	}

	// The text of key in content.Language for the locale, args filled in. Every portlet of this
	// module shares that bundle, so portletName does not change the result.
	public static String getMessage(String key, String[] args, Locale locale, String portletName) {
		return LanguageUtil.format(ResourceBundleUtil.getBundle("content.Language", locale, CommonUtil.class), key, args);
	}

}
