package web.amfscp.policytracking.util;

import api.common.amfscp.util.DateUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.Validator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.portlet.PortletRequest;

import web.amfscp.policytracking.dto.PolicyTrackingDto;

/**
 * Delivery tracking of the policy documents (SMS, hard copy, health card, e-mail), from the EIP.
 */
public class PolicyTrackingUtil {
	private static Log log = LogFactoryUtil.getLog(PolicyTrackingUtil.class);

	// Each channel gets its date as "dd MMM yyyy" in the user's locale; a channel without a date stays null.
	public static PolicyTrackingDto getPolicyTracking(PortletRequest portletRequest, ThemeDisplay themeDisplay, String polisNo)
			throws ParseException {
		PolicyTrackingDto dto = new PolicyTrackingDto();
		JSONObject body = EIPImplApiUtil.getPolicyTracking(polisNo).getJSONObject("Body");
		if (body.getString("status").equals("1")) {
			JSONArray list = body.getJSONObject("AgSa_InsurancePolicy_Type").getJSONArray("hasPolicyDeliveryTrackingIn");
			if (list.length() > 0) {
				JSONObject tracking = list.getJSONObject(0);
				Locale locale = themeDisplay.getLocale();
				dto.setSmsTracking(format(tracking.getString("smsSentDT"), locale));
				dto.setHardcopyPolicy(format(tracking.getString("hardcopyDeliveredDT"), locale));
				dto.setHealthCard(format(tracking.getString("healthCardDeliveredDT"), locale));
				dto.setEmailTracking(format(tracking.getString("emailSentDT"), locale));
			}
		} else {
			log.info("No delivery tracking for policy " + polisNo);
		}
		return dto;
	}

	// yyyyMMdd -> dd MMM yyyy; blank -> null
	private static String format(String date, Locale locale) throws ParseException {
		if (Validator.isNull(date)) {
			return null;
		}
		return DateUtil.formatDate(new SimpleDateFormat("yyyyMMdd").parse(date.trim()), "dd MMM yyyy", locale);
	}
}
