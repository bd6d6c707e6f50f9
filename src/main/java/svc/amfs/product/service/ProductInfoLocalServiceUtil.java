package svc.amfs.product.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.exception.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import svc.amfs.product.model.ProductInfo;

/**
 * Reads product texts (table amfs_product_info) from the portal's database.
 */
public class ProductInfoLocalServiceUtil {

	/**
	 * The product info with this id, or null.
	 */
	public static ProductInfo fetchProductInfo(long productInfoId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DataAccess.getConnection();
			ps = con.prepareStatement("SELECT * FROM amfs_product_info WHERE product_info_id = ?");
			ps.setLong(1, productInfoId);
			rs = ps.executeQuery();
			return rs.next() ? toModel(rs) : null;
		} catch (SQLException e) {
			throw new SystemException(e);
		} finally {
			DataAccess.cleanUp(con, ps, rs);
		}
	}

	// Every column by its lower-case name, so the model picks the one of the asked language.
	private static ProductInfo toModel(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		Map<String, String> columns = new HashMap<>();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			columns.put(md.getColumnLabel(i).toLowerCase(), rs.getString(i));
		}
		return new ProductInfo(columns);
	}
}
