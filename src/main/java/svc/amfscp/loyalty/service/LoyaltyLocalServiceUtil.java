/*
 * Looks up loyalty data with plain JDBC. getLoyaltyAccountByUsername maps the first matching
 * account row to a LoyaltyAccountDto, or returns null. Both policy finders pass a clause and one
 * bound value to policies, which returns the linked policy numbers sorted and returns an empty
 * list when there are none. SQL errors are rethrown as unchecked SystemException.
 */
package svc.amfscp.loyalty.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.exception.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.dto.PolicyDto;

/**
 * Reads loyalty accounts (amfscp_loyalty_account) and the policy numbers linked to them
 * (amfscp_loyalty_policy) from the portal's database.
 */
public class LoyaltyLocalServiceUtil {
	/**
	 * The trailing space lets the WHERE or JOIN clause be appended directly.
	 */
	private static final String SELECT_POLICY = "SELECT p.policy_number FROM amfscp_loyalty_policy p ";

	/**
	 * The loyalty account of the user with this screen name, or null.
	 */
	public static LoyaltyAccountDto getLoyaltyAccountByUsername(String screenName) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DataAccess.getConnection();
			ps = con.prepareStatement("SELECT user_id FROM amfscp_loyalty_account WHERE screen_name = ?");
			ps.setString(1, screenName);
			rs = ps.executeQuery();
			// Only the first row is read if a screen name matches more than one account.
			return rs.next() ? toAccount(rs) : null;
		} catch (SQLException e) {
			throw new SystemException(e);
		} finally {
			DataAccess.cleanUp(con, ps, rs);
		}
	}

	public static List<PolicyDto> getPolicyByUserId(long userId) {
		// This filters on the policy table alone, without checking that the account exists.
		return policies("WHERE p.user_id = ?", userId);
	}

	public static List<PolicyDto> getPolicyByUsername(String screenName) {
		// The join resolves the screen name to the user id inside a single query.
		return policies("JOIN amfscp_loyalty_account a ON a.user_id = p.user_id WHERE a.screen_name = ?", screenName);
	}

	/**
	 * where must contain exactly one ?, which is bound to param.
	 */
	private static List<PolicyDto> policies(String where, Object param) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DataAccess.getConnection();
			// Policy numbers are sorted as strings, so "10" comes before "9".
			ps = con.prepareStatement(SELECT_POLICY + where + " ORDER BY p.policy_number");
			ps.setObject(1, param);
			rs = ps.executeQuery();
			List<PolicyDto> list = new ArrayList<>();
			while (rs.next()) {
				list.add(toPolicy(rs));
			}
			// No linked policies gives an empty list, not null.
			return list;
		} catch (SQLException e) {
			throw new SystemException(e);
		} finally {
			DataAccess.cleanUp(con, ps, rs);
		}
	}

	private static LoyaltyAccountDto toAccount(ResultSet rs) throws SQLException {
		LoyaltyAccountDto dto = new LoyaltyAccountDto();
		dto.setUserId(rs.getLong(1));
		return dto;
	}

	private static PolicyDto toPolicy(ResultSet rs) throws SQLException {
		PolicyDto dto = new PolicyDto();
		dto.setPolicyNumber(rs.getString(1));
		return dto;
	}
}
