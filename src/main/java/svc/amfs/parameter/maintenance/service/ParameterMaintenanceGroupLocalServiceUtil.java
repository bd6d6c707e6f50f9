/*
 * findByCode looks up one parameter group by code with plain JDBC on the portal connection. It
 * maps the first row to a model, or returns null when no row matches. SQL errors become unchecked
 * SystemException, and the finally block releases every JDBC resource.
 */
package svc.amfs.parameter.maintenance.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.exception.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;

/**
 * Reads parameter groups (table amfs_parameter_maintenance_group) from the portal's database.
 */
public class ParameterMaintenanceGroupLocalServiceUtil {

	/**
	 * The group with this code, or null when there is none.
	 */
	public static ParameterMaintenanceGroup findByCode(String code) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DataAccess.getConnection();
			ps = con.prepareStatement("SELECT parameter_maintenance_group_id, group_id FROM amfs_parameter_maintenance_group"
					+ " WHERE code = ? ORDER BY parameter_maintenance_group_id");
			ps.setString(1, code);
			rs = ps.executeQuery();
			// Only the first row is read, and the rest are ignored.
			return rs.next() ? toModel(rs) : null;
		} catch (SQLException e) {
			// Wrapped as Liferay's unchecked SystemException, so callers need no throws clause.
			throw new SystemException(e);
		} finally {
			// Runs whether the query returned or threw, so the pooled connection is always given
			// back.
			DataAccess.cleanUp(con, ps, rs);
		}
	}

	private static ParameterMaintenanceGroup toModel(ResultSet rs) throws SQLException {
		return new ParameterMaintenanceGroup(rs.getLong(1), rs.getLong(2));
	}
}
