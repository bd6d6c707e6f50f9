package web.amfscp.dashboard.history.util;

import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.StringUtil;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;

import web.amfscp.myaccoutpolicy.enums.ClaimStatusEnum;

/**
 * Progress of a claim: "1" received, "2" in assessment (remarks open), "3" decided.
 */
public class DashBoardHistoryUtil {

	/**
	 * "1" for an unknown status code, "2" for a pending one, "3" for approved or rejected.
	 */
	public static String getProgressCode(String claimStatusCd) {
		ClaimStatusEnum status = ClaimStatusEnum.get(claimStatusCd);
		if (status == null) {
			return "1";
		}
		return status.getValue().equals("pending") ? "2" : "3";
	}

	/**
	 * The long text of appIdAndStatus (for example RLS_P) from the group SUMMARY_CLAIM_STATUS_RLS in
	 * the given language, {0} replaced by the approval date; "" when there is no such parameter.
	 */
	public static String getProgressDesc(String appIdAndStatus, String approvalDate, String locale) {
		String appId = appIdAndStatus.split("_")[0];
		ParameterMaintenanceGroup group = ParameterMaintenanceGroupLocalServiceUtil.findByCode("SUMMARY_CLAIM_STATUS_" + appId);
		if (group == null) {
			return "";
		}
		ParameterMaintenance param = ParameterMaintenanceLocalServiceUtil.findByCode(group.getParameterMaintenanceGroupId(),
				group.getGroupId(), appIdAndStatus);
		if (param == null) {
			return "";
		}
		return StringUtil.replace(GetterUtil.getString(param.getParamName(locale)), "{0}", GetterUtil.getString(approvalDate));
	}
}
