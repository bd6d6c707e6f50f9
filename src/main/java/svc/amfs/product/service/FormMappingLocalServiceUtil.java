/*
 * findByPlanCode reads the form codes of one plan code with plain JDBC and wraps each one in a
 * FormMapping. SQL errors become unchecked SystemException, and the connection is released in
 * finally.
 */
package svc.amfs.product.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.exception.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import svc.amfs.product.model.FormMapping;

/**
 * Reads the forms of each plan code (table amfs_form_mapping) from the portal's database.
 */
public class FormMappingLocalServiceUtil {

	public static List<FormMapping> findByPlanCode(String planCode) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DataAccess.getConnection();
			// Ordering by mapping id returns the forms in the order they were entered.
			ps = con.prepareStatement("SELECT form_code FROM amfs_form_mapping WHERE plan_code = ? ORDER BY form_mapping_id");
			ps.setString(1, planCode);
			rs = ps.executeQuery();
			List<FormMapping> list = new ArrayList<>();
			while (rs.next()) {
				list.add(toModel(rs));
			}
			// An unknown plan code gives an empty list, not null.
			return list;
		} catch (SQLException e) {
			throw new SystemException(e);
		} finally {
			DataAccess.cleanUp(con, ps, rs);
		}
	}

	private static FormMapping toModel(ResultSet rs) throws SQLException {
		// Only form_code is selected, so column 1 is the whole model.
		return new FormMapping(rs.getString(1));
	}
}
