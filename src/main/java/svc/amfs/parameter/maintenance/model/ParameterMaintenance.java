package svc.amfs.parameter.maintenance.model;

/**
 * A parameter with its name in each site language (en_US, in_ID; in_ID is the site default).
 */
public class ParameterMaintenance extends ParameterMaintenanceModel {
	private String paramNameEnUs;
	private String paramNameInId;

	public ParameterMaintenance(String paramCode, String paramValue, String paramNameEnUs, String paramNameInId) {
		super(paramCode, paramValue);
		this.paramNameEnUs = paramNameEnUs;
		this.paramNameInId = paramNameInId;
	}

	// Any language other than en_US gets the site default.
	public String getParamName(String languageId) {
		return "en_US".equals(languageId) ? paramNameEnUs : paramNameInId;
	}

	public String getParamName() {
		return paramNameInId;
	}
}
