package svc.amfs.parameter.maintenance.model;

/**
 * A parameter group of one site: its code names a list of parameters.
 */
public class ParameterMaintenanceGroup {
	private long parameterMaintenanceGroupId;
	private long groupId;

	public ParameterMaintenanceGroup(long parameterMaintenanceGroupId, long groupId) {
		this.parameterMaintenanceGroupId = parameterMaintenanceGroupId;
		this.groupId = groupId;
	}

	public long getParameterMaintenanceGroupId() {
		return parameterMaintenanceGroupId;
	}

	public long getGroupId() {
		return groupId;
	}

	public long getPrimaryKey() {
		return parameterMaintenanceGroupId;
	}
}
