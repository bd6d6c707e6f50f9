/*
 * Stands in for Liferay Portal 7.2's CaptchaUtil and its captcha engine. portal-kernel 4.38.0's own CaptchaUtil
 * cannot load on Java 12 or later (its ServiceProxyFactory reaches petra's ReflectionUtil, whose static init reads
 * Field.modifiers, hidden since Java 12), so this class, first on the test classpath, takes its place there; the
 * bundle still compiles against and runs with the portal's. Like the portal's simple captcha, it keeps the text in
 * the portlet session, serves it (as plain text, not an image) and refuses any other answer.
 */
package com.liferay.portal.kernel.captcha;

import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.security.SecureRandom;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

public class CaptchaUtil {

	public static void check(PortletRequest portletRequest) throws CaptchaException {
		PortletSession session = portletRequest.getPortletSession();

		Object text = session.getAttribute(WebKeys.CAPTCHA_TEXT);

		if ((text == null) || !text.equals(ParamUtil.getString(portletRequest, "captchaText"))) {
			throw new CaptchaTextException();
		}

		session.removeAttribute(WebKeys.CAPTCHA_TEXT);
	}

	public static void serveImage(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
		throws IOException {

		StringBuilder text = new StringBuilder();

		for (int i = 0; i < 6; i++) {
			text.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(_random.nextInt(31)));
		}

		resourceRequest.getPortletSession().setAttribute(WebKeys.CAPTCHA_TEXT, text.toString());
		resourceResponse.setContentType("text/plain");
		resourceResponse.getWriter().print(text);
	}

	private static final SecureRandom _random = new SecureRandom();

}
