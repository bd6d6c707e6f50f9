/*
 * Each public method runs one SELECT DISTINCT through query. It names the columns from province
 * down to the level it wants and filters on the single column one level up, so getSubdistricByCity
 * matches on city alone. query binds the arguments, maps each row with toModel and returns a new
 * list, and toModel fills the model according to how many columns were selected. Only getProvinces
 * and getPostalcodeByVillage order their rows in SQL.
 */
package svc.amfscp.masterdata.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.exception.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import svc.amfscp.masterdata.model.MasterProvince;

/**
 * Reads the address list (table amfscp_master_province: one row per village with its postal code)
 * one level at a time.
 */
public class MasterProvinceLocalServiceUtil {

	public static List<MasterProvince> getProvinces() {
		return query("SELECT DISTINCT province FROM amfscp_master_province ORDER BY province");
	}

	public static List<MasterProvince> getCityByProvince(String province) {
		return query("SELECT DISTINCT province, city FROM amfscp_master_province WHERE province = ?", province);
	}

	public static List<MasterProvince> getSubdistricByCity(String city) {
		return query("SELECT DISTINCT province, city, subdistrict FROM amfscp_master_province WHERE city = ?", city);
	}

	public static List<MasterProvince> getVillageBySubdistric(String subdistrict) {
		return query("SELECT DISTINCT province, city, subdistrict, village FROM amfscp_master_province"
				+ " WHERE subdistrict = ?", subdistrict);
	}

	public static List<MasterProvince> getPostalcodeByVillage(String village) {
		return query("SELECT DISTINCT province, city, subdistrict, village, postal_code FROM amfscp_master_province"
				+ " WHERE village = ? ORDER BY postal_code", village);
	}

	private static List<MasterProvince> query(String sql, String... params) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DataAccess.getConnection();
			ps = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters count from 1, so params[0] binds the first ?.
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			// A query with no matching rows returns this empty list, not null.
			List<MasterProvince> list = new ArrayList<>();
			while (rs.next()) {
				list.add(toModel(rs));
			}
			return list;
		} catch (SQLException e) {
			// Wrapping the exception lets the public methods declare no checked exception.
			throw new SystemException(e);
		} finally {
			// This runs after the return and after a throw alike, so the connection is given back
			// on both paths.
			DataAccess.cleanUp(con, ps, rs);
		}
	}

	// The columns a query selects fill the levels from the province down; the rest stay null.
	private static MasterProvince toModel(ResultSet rs) throws SQLException {
		String[] v = new String[5];
		// For getSubdistricByCity the count is 3, so v[0] to v[2] are filled and village and
		// postal code stay null.
		for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
			v[i] = rs.getString(i + 1);
		}
		return new MasterProvince(v[0], v[1], v[2], v[3], v[4]);
	}
}
