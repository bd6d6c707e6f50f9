/*
 * Decides whether a lapsed policy is still inside its reinstatement window and supplies the pieces
 * of that rule. Lapse status comes from the policy-details response, the window's start is the
 * product's grace period added to the paid-to date, and its length comes from
 * parameter-maintenance records chosen by application id, form mapping and plan code. The
 * window-length lookup is written twice, once inside checkReinstatement and once in
 * getReinstatePeriode. isValidReinstate repeats the MKP exclusion and the form-mapping test.
 * generateUrlForm separately builds a portlet action URL for a page found by friendly URL.
 */
package web.amfscp.myaccoutpolicy.util;

import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.SiteURLUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.portlet.LiferayPortletMode;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.service.LayoutLocalServiceUtil;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.Validator;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.portlet.ActionRequest;
import javax.portlet.ActionURL;
import javax.portlet.PortletRequest;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceModel;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfs.product.model.FormMapping;
import svc.amfs.product.model.Product;
import svc.amfs.product.service.FormMappingLocalServiceUtil;
import svc.amfs.product.service.ProductLocalServiceUtil;

public class PolicyValidationUtil {
	
	/**
	 * Only policies whose application id is in this list get a reinstatement window; any other id
	 * yields false or zero.
	 */
	private static final List<String> staticApp = Arrays.asList("RLS", "DMTM");
	
	/**
	 * Status values counted as lapsed; isLapsed uppercases its input before testing membership.
	 */
	private static final List<String> lapseStatus = Arrays.asList("4", "LAPSE");
	
	private static final String PARAM_GROUP_PLAN_CODE_LAPSE_REINSTATEMENT = "PLAN_CODE_LAPSE_REINSTATEMENT";
	
	private static final String PARAM_GROUP_PLAN_CODE_MKP_REINSTATEMENT = "PLAN_CODE_MKP_REINSTATEMENT";
	
	private static final String PARAM_GROUP_GRACE_PERIODE = "PARAM_GROUP_GRACE_PERIODE";
	
	private static final String DEFAULT_GRACE_PERIODE = "DEFAULT_GRACE_PERIODE";
	
	/**
	 * Skips the lapse check entirely and trusts the caller's paid-to date.
	 */
	public static boolean isReinstatement(final String policyNo, final String planCode, final String paidToDate) {
		return checkReinstatement(policyNo, planCode, paidToDate);
	}
	
	/**
	 * The policy counts as lapsed only when Body.status is "1" and the bracketed part of the first
	 * account's status code is a lapse status. Any exception while fetching or parsing is
	 * swallowed and leaves isLapse false, so the method returns false.
	 */
	public static boolean isReinstatement(final String policyNo, final String planCode) {
		// check lapsed
		String paidToDate = "";
		boolean isLapse = false;
		try {
			final JSONObject response = EIPImplApiUtil.getPolicyDetails(policyNo);
			if (response.getJSONObject("Body").getString("status").equals("1")) {
				JSONObject policy = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
				JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
				String status = listPolicy.getJSONObject(0).getString("policyStatusCD").trim().toUpperCase();
				paidToDate = listPolicy.getJSONObject(0).getString("paidToDT");
				// Takes the text between the first "[" and the first "]", so a status like "X
				// [LAPSE]" gives "LAPSE". If there are no brackets, substring(0, -1) throws and
				// the swallow path above applies.
				String subStatus = status.substring(status.indexOf("[") + 1, status.indexOf("]"));
				subStatus = subStatus.replaceAll(" ", "_");
			
				isLapse = isLapsed(subStatus);
			}
		} catch (Exception ex) {
		}
		if (isLapse) {
			return checkReinstatement(policyNo, planCode, paidToDate);
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when today lies in the half-open range starting at paid-to date plus grace
	 * period and lasting lapseDay days. For example, with a grace of 30 and a lapseDay of 60 the
	 * window covers days 30 through 89 after the paid-to date. Exceptions are not caught here and
	 * reach the caller.
	 */
	private static boolean checkReinstatement(final String policyNo, final String planCode,
			final String paidToDate) {
		boolean isCheck = false;
		final LocalDate now = LocalDate.now();
		final String appId = EIPImplApiUtil.getAppId(policyNo);
		// Get Grcae Periode
		long lapseDay = 0;
		List<String> listMkp = new ArrayList<>();
		final List<Product> listProduct = ProductLocalServiceUtil.getProductByPlanCode(planCode);
		// Grace comes from the first product with this plan code, and is 0 when none exists. A 0
		// is replaced by the default parameter further down.
		long gracePeriode = listProduct.size() > 0 ? listProduct.get(0).getGracePeriode() : 0;
		
		// When the app is not RLS or DMTM, or the paid-to date is empty, isCheck stays false.
		if (staticApp.contains(appId) && Validator.isNotNull(paidToDate)) {
			// Get parameter application for HONA/MJK/MKGOP
			ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode(PARAM_GROUP_PLAN_CODE_LAPSE_REINSTATEMENT);
			// DMTM takes a single window length from the PLAN_CODE_DMTM parameter, ignoring forms
			// and plan-code overrides.
			if (appId.equals("DMTM")) {
				// day param for DMTM
				lapseDay = Long.valueOf(ParameterMaintenanceLocalServiceUtil.findByCode(pg.getParameterMaintenanceGroupId(), pg.getGroupId(), "PLAN_CODE_DMTM").getParamValue());
			} else {
				//MKP
				final List<ParameterMaintenance> listParamMkp = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupCode(PARAM_GROUP_PLAN_CODE_MKP_REINSTATEMENT);
				if (listParamMkp.size() > 0) {
					listMkp = listParamMkp.stream().map(p -> p.getParamValue()).collect(Collectors.toList());
				}
				// Plan codes listed in the MKP parameter group are never reinstatable under RLS,
				// whatever their form mappings.
				if (listMkp.contains(planCode)) {
					return false;
				}
				//HONA/MKGOP/MJK
				List<FormMapping> fm = FormMappingLocalServiceUtil.findByPlanCode(planCode);
				if (fm.size() > 0) {
					// day cek
					for (FormMapping temp : fm) {
						// Every mapping with a recognised form code overwrites lapseDay, so when
						// several match, the last one in the list wins.
						if (temp.getFormCode().equals("FORM_REINSTATEMENT")) {
							lapseDay = Long.valueOf(ParameterMaintenanceLocalServiceUtil.findByCode(pg.getParameterMaintenanceGroupId(), pg.getGroupId(), "HONA").getParamValue());
						} else if (temp.getFormCode().equals("FORM_REINSTATEMENT_MJK_MSK")) {
							lapseDay = Long.valueOf(ParameterMaintenanceLocalServiceUtil.findByCode(pg.getParameterMaintenanceGroupId(), pg.getGroupId(), "MJK_MSK").getParamValue());
						} else if (temp.getFormCode().equals("FORM_REINSTATEMENT_MKGOP")){
							lapseDay = Long.valueOf(ParameterMaintenanceLocalServiceUtil.findByCode(pg.getParameterMaintenanceGroupId(), pg.getGroupId(), "MKGOP").getParamValue());
						}
					}

					// The plan-code override is consulted only when a form-based length was found,
					// so a plan with no recognised form keeps 0 and never qualifies.
					if (lapseDay > 0L) {
						// On duplicate parameter codes the merge function keeps the later value
						// instead of throwing.
						Map<String, String> mps = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupCode(PARAM_GROUP_PLAN_CODE_LAPSE_REINSTATEMENT, pg.getGroupId())
								.stream()
								.collect(Collectors.toMap(ParameterMaintenanceModel::getParamCode, ParameterMaintenanceModel::getParamValue,
										(o, n) -> n));
						if (mps.get(planCode) != null && !mps.get(planCode).isEmpty()) {
							lapseDay = Long.valueOf(mps.get(planCode));
						}
					}
				}
			}
			// Applies to both apps, so a product grace of 0, or no product at all, falls back to
			// DEFAULT_GRACE_PERIODE.
			if (gracePeriode == 0) {
				ParameterMaintenanceGroup pgp = ParameterMaintenanceGroupLocalServiceUtil.findByCode(PARAM_GROUP_GRACE_PERIODE);
				gracePeriode = Long.valueOf(ParameterMaintenanceLocalServiceUtil
						.findByCode(pgp.getParameterMaintenanceGroupId(), pgp.getGroupId(), DEFAULT_GRACE_PERIODE).getParamValue());
			}
			// paidToDate must be in yyyyMMdd form (BASIC_ISO_DATE); otherwise a
			// DateTimeParseException propagates.
			final LocalDate startDateReins = LocalDate.parse(paidToDate, DateTimeFormatter.BASIC_ISO_DATE).plusDays(gracePeriode);
			final LocalDate endDateReins = startDateReins.plusDays(lapseDay);

			// Lists every day from the start up to, but not including, the end. When lapseDay is 0
			// the limit is 0 and the list is empty, so the result is false.
			List<LocalDate> dates = Stream.iterate(startDateReins, date -> date.plusDays(1))
					.limit(ChronoUnit.DAYS.between(startDateReins, endDateReins)).collect(Collectors.toList());

			isCheck =  dates.contains(now);
		}
		return isCheck;
	}
	
	/**
	 * Returns the paid-to date plus the product grace, formatted as dd-MMM-yyyy, when the policy
	 * is lapsed. When it is not lapsed, the raw paidToDT string comes back instead. The result is
	 * "" when the status is not "1", or when the call fails before paidToDT is read. If parsing
	 * fails after that read, the raw paidToDT is returned. Unlike checkReinstatement, there is no
	 * default-grace fallback here.
	 */
	public String getLapsedDay(final String policyNo, String planCode) {
		String lapsedDay = "";
		try {
			final JSONObject response = EIPImplApiUtil.getPolicyDetails(policyNo);
			if (response.getJSONObject("Body").getString("status").equals("1")) {
				JSONObject policy = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
				JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
				String status = listPolicy.getJSONObject(0).getString("policyStatusCD").trim().toUpperCase();
				lapsedDay = listPolicy.getJSONObject(0).getString("paidToDT");
				String subStatus = status.substring(status.indexOf("[") + 1, status.indexOf("]"));
				subStatus = subStatus.replaceAll(" ", "_");
			
				boolean isLapse = isLapsed(subStatus);
				
				if (isLapse && Validator.isNotNull(lapsedDay)) {
					// lapse date + grace periode
					final List<Product> listProduct = ProductLocalServiceUtil.getProductByPlanCode(planCode);
					long gracePeriode = listProduct.size() > 0 ? listProduct.get(0).getGracePeriode() : 0;
					final LocalDate lapse = LocalDate.parse(lapsedDay, DateTimeFormatter.BASIC_ISO_DATE).plusDays(gracePeriode);
					// The month abbreviation follows the JVM's default locale, because ofPattern
					// is called without one.
					lapsedDay = lapse.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"));
				}
			}
		} catch (Exception ex) {
		}
		return lapsedDay;
	}
	
	/**
	 * Matching is case-insensitive on the input side only, and a null status throws
	 * NullPointerException.
	 */
	public static boolean isLapsed(final String status) {
		return lapseStatus.contains(status.toUpperCase());
	}
	
	/**
	 * Returns 0 when no product matches, without the default-grace fallback that
	 * checkReinstatement applies.
	 */
	public static long getGracePeriode(final String planCode) {
		final List<Product> listProduct = ProductLocalServiceUtil.getProductByPlanCode(planCode);
		return listProduct.size() > 0 ? listProduct.get(0).getGracePeriode() : 0;
	}
	
	/**
	 * Computes the same window length as checkReinstatement. It skips the MKP exclusion and needs
	 * no paid-to date, so it returns 0 only for non-RLS/DMTM apps or for RLS plans without a
	 * recognised form.
	 */
	public static long getReinstatePeriode(final String planCode, final String policyNo) {
		final String appId = EIPImplApiUtil.getAppId(policyNo);
		long lapseDay = 0;
		if (staticApp.contains(appId)) {
			// Get parameter application for HONA/MJK/MKGOP
			ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode(PARAM_GROUP_PLAN_CODE_LAPSE_REINSTATEMENT);
			if (appId.equals("DMTM")) {
				// day param for DMTM
				lapseDay = Long.valueOf(ParameterMaintenanceLocalServiceUtil.findByCode(pg.getParameterMaintenanceGroupId(), pg.getGroupId(), "PLAN_CODE_DMTM").getParamValue());
			} else {
				//HONA/MKGOP/MJK
				List<FormMapping> fm = FormMappingLocalServiceUtil.findByPlanCode(planCode);
				if (fm.size() > 0) {
					// day cek
					for (FormMapping temp : fm) {
						if (temp.getFormCode().equals("FORM_REINSTATEMENT")) {
							lapseDay = Long.valueOf(ParameterMaintenanceLocalServiceUtil.findByCode(pg.getParameterMaintenanceGroupId(), pg.getGroupId(), "HONA").getParamValue());
						} else if (temp.getFormCode().equals("FORM_REINSTATEMENT_MJK_MSK")) {
							lapseDay = Long.valueOf(ParameterMaintenanceLocalServiceUtil.findByCode(pg.getParameterMaintenanceGroupId(), pg.getGroupId(), "MJK_MSK").getParamValue());
						} else if (temp.getFormCode().equals("FORM_REINSTATEMENT_MKGOP")){
							lapseDay = Long.valueOf(ParameterMaintenanceLocalServiceUtil.findByCode(pg.getParameterMaintenanceGroupId(), pg.getGroupId(), "MKGOP").getParamValue());
						}
					}
					
					if (lapseDay > 0L) {
						Map<String, String> mps = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupCode(PARAM_GROUP_PLAN_CODE_LAPSE_REINSTATEMENT, pg.getGroupId())
								.stream()
								.collect(Collectors.toMap(ParameterMaintenanceModel::getParamCode, ParameterMaintenanceModel::getParamValue,
										(o, n) -> n));
						if (mps.get(planCode) != null && !mps.get(planCode).isEmpty()) {
							lapseDay = Long.valueOf(mps.get(planCode));
						}
					}
				}
			}
		}
		
		return lapseDay;
	}

	/**
	 * Returns false for MKP-listed plan codes. Otherwise it is true when the plan has any form
	 * mapping at all, whether or not the form code is one of the reinstatement forms.
	 */
	public static boolean isValidReinstate(final String planCode) {
		List<String> listMkp = new ArrayList<>();
		final List<ParameterMaintenance> listParamMkp = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupCode(PARAM_GROUP_PLAN_CODE_MKP_REINSTATEMENT);
		if (listParamMkp.size() > 0) {
			listMkp = listParamMkp.stream().map(p -> p.getParamValue()).collect(Collectors.toList());
		}
		if (listMkp.contains(planCode)) {
			return false;
		}
		//HONA/MKGOP/MJK
		List<FormMapping> fm = FormMappingLocalServiceUtil.findByPlanCode(planCode);
		return fm.size() > 0;
	}

	/**
	 * Finds the private layout with the given friendly URL in the group and reads its portlet
	 * instance from the "column-1" type setting. It then builds a VIEW-mode action URL carrying
	 * the action name, CSRF token, HTML-escaped redirect and policy number as action parameters.
	 * Map entries are added as render parameters. Any failure returns an empty string.
	 */
	public static String generateUrlForm(final PortletRequest renderRequest, final String url, final long groupId, final String policyNo,
			final String portletId, final String actionName, final Map<String, String> map) {
		String result = "";
		final String authToken = CSRFValidationUtil.authToken(renderRequest);

		try {
			final Layout layout = LayoutLocalServiceUtil.getFriendlyURLLayout(groupId, true, url);
			final String portletInstanceName = layout.getTypeSettingsProperty("column-1");
			final String redirectURL = SiteURLUtil.getBasePath(renderRequest,true).concat(url);

			final ActionURL actionURL = (ActionURL) PortletURLFactoryUtil.create(renderRequest,
					portletInstanceName, layout,PortletRequest.ACTION_PHASE);
			actionURL.setPortletMode(LiferayPortletMode.VIEW);
			actionURL.getActionParameters().setValue(ActionRequest.ACTION_NAME, actionName);
			actionURL.getActionParameters().setValue("authToken", authToken);
			actionURL.getActionParameters().setValue("redirectUrl", HtmlUtil.escape(redirectURL));
			actionURL.getActionParameters().setValue("policyNo", policyNo);

			for (final Map.Entry<String, String> entry : map.entrySet()) {
				actionURL.getRenderParameters().setValue(entry.getKey(), entry.getValue());
			}

			// The replacement runs on the finished URL text, so it removes that substring wherever
			// it appears, including inside parameter names.
			result = actionURL.toString().replace("_priv_r_p", "");
		} catch (Exception e) {
		}
		return result;
	}
}
