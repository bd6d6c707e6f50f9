/*
 * Holds a parameter's code and value, set once in the constructor and only read afterwards.
 */
package svc.amfs.parameter.maintenance.model;

/**
 * The language-neutral columns of a parameter.
 */
public class ParameterMaintenanceModel {
	private String paramCode;
	private String paramValue;

	public ParameterMaintenanceModel(String paramCode, String paramValue) {
		this.paramCode = paramCode;
		this.paramValue = paramValue;
	}

	public String getParamCode() {
		return paramCode;
	}

	public String getParamValue() {
		return paramValue;
	}
}
