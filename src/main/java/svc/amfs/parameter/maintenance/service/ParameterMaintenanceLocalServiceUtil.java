/*
 * Every public finder passes a WHERE clause and its bound values to query. query appends the
 * clause to the shared SELECT, binds the values in order, and maps each row to a
 * ParameterMaintenance. The single-result finders take the first element of that list through
 * first, so the lowest parameter id wins and no match gives null. List finders return an empty
 * list, never null. SQL errors become unchecked SystemException.
 */
package svc.amfs.parameter.maintenance.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.exception.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;

/**
 * Reads parameters (table amfs_parameter_maintenance) from the portal's database, in the order they
 * were entered.
 */
public class ParameterMaintenanceLocalServiceUtil {
	/**
	 * The trailing space lets a WHERE or JOIN clause be appended directly.
	 */
	private static final String SELECT = "SELECT p.param_code, p.param_value, p.param_name_en_us, p.param_name_in_id"
			+ " FROM amfs_parameter_maintenance p ";
	/**
	 * This clause already holds WHERE, so any extra filter must be appended with AND, as the
	 * site-scoped finder does.
	 */
	private static final String JOIN_GROUP = "JOIN amfs_parameter_maintenance_group g"
			+ " ON g.parameter_maintenance_group_id = p.parameter_maintenance_group_id WHERE g.code = ?";

	/**
	 * The parameter with this code in the group and site, or null.
	 */
	public static ParameterMaintenance findByCode(long parameterMaintenanceGroupId, long groupId, String paramCode) {
		// A null result means no row matched all three of group, site and code.
		return first(query("WHERE p.parameter_maintenance_group_id = ? AND p.group_id = ? AND p.param_code = ?",
				parameterMaintenanceGroupId, groupId, paramCode));
	}

	public static List<ParameterMaintenance> findByParameterMaintenanceGroupCode(String groupCode) {
		// This matches the group code in every site, because no group_id filter is applied.
		return query(JOIN_GROUP, groupCode);
	}

	public static List<ParameterMaintenance> findByParameterMaintenanceGroupCode(String groupCode, long groupId) {
		// For example, ("X", 20) binds "X" to g.code and 20 to p.group_id.
		return query(JOIN_GROUP + " AND p.group_id = ?", groupCode, groupId);
	}

	public static List<ParameterMaintenance> findByParameterMaintenanceGroupId(long parameterMaintenanceGroupId) {
		return query("WHERE p.parameter_maintenance_group_id = ?", parameterMaintenanceGroupId);
	}

	public static List<ParameterMaintenance> findByParameterMaintenanceGroupIdAndParamCode(
			long parameterMaintenanceGroupId, String paramCode) {
		// A list is returned because several rows may share a code within one group.
		return query("WHERE p.parameter_maintenance_group_id = ? AND p.param_code = ?", parameterMaintenanceGroupId,
				paramCode);
	}

	/**
	 * The first parameter of the group whose value is paramValue, or null.
	 */
	public static ParameterMaintenance findByValue(long parameterMaintenanceGroupId, String paramValue) {
		return first(query("WHERE p.parameter_maintenance_group_id = ? AND p.param_value = ?",
				parameterMaintenanceGroupId, paramValue));
	}

	private static ParameterMaintenance first(List<ParameterMaintenance> list) {
		// Returns the row with the lowest parameter id, since query orders by it.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * where must hold one ? per element of params, in the same order. setObject lets long and
	 * String values be bound through the same path.
	 */
	private static List<ParameterMaintenance> query(String where, Object... params) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DataAccess.getConnection();
			// Ordering by id gives the entry order, which makes the first() results predictable.
			ps = con.prepareStatement(SELECT + where + " ORDER BY p.parameter_maintenance_id");
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			// A query with no matching rows returns this empty list.
			List<ParameterMaintenance> list = new ArrayList<>();
			while (rs.next()) {
				list.add(toModel(rs));
			}
			return list;
		} catch (SQLException e) {
			throw new SystemException(e);
		} finally {
			DataAccess.cleanUp(con, ps, rs);
		}
	}

	private static ParameterMaintenance toModel(ResultSet rs) throws SQLException {
		// The column positions follow the SELECT: code, value, English name, Indonesian name.
		return new ParameterMaintenance(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
	}
}
