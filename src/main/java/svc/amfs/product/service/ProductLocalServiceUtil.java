/*
 * getProductByPlanCode selects the product columns for one plan code with plain JDBC and maps each
 * row to an immutable Product. SQL errors are rethrown as unchecked SystemException, and the
 * connection, statement and result set are released in finally.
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

import svc.amfs.product.model.Product;

/**
 * Reads products (table amfs_product) from the portal's database.
 */
public class ProductLocalServiceUtil {

	/**
	 * The products of a plan code, oldest first; empty when the plan is unknown.
	 */
	public static List<Product> getProductByPlanCode(String planCode) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DataAccess.getConnection();
			// The order of these columns must match the positions read in toModel.
			ps = con.prepareStatement("SELECT product_id, product_info_id, type_code, product_name,"
					+ " product_name_at_website, grace_periode FROM amfs_product WHERE plan_code = ? ORDER BY product_id");
			ps.setString(1, planCode);
			rs = ps.executeQuery();
			List<Product> list = new ArrayList<>();
			// A plan code shared by several products gives one list entry per row.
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

	private static Product toModel(ResultSet rs) throws SQLException {
		// getLong returns 0 for a SQL NULL, so a missing info id or grace period arrives as 0.
		return new Product(rs.getLong(1), rs.getLong(2), rs.getString(3), rs.getString(4), rs.getString(5),
				rs.getLong(6));
	}
}
