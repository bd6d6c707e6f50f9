/*
 * saveAuditTrail inserts one audit row per call, using the request's ThemeDisplay for the acting
 * user's screen name and the server clock for the time. The remaining columns are stored exactly
 * as the caller passes them. SQL errors become unchecked SystemException, and the connection is
 * released in finally.
 */
package svc.amfscp.audittrail.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.portlet.PortletRequest;

/**
 * Writes the audit trail (table amfscp_audit_trail) in the portal's database.
 */
public class AuditTrailLocalServiceUtil {

	/**
	 * Stores one row: the signed-in user's screen name, now, and what was done to which reference.
	 */
	public static void saveAuditTrail(PortletRequest request, String activity, String refNo, String value, String type) {
		// Assumes the portal has set the ThemeDisplay attribute on this request.
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DataAccess.getConnection();
			ps = con.prepareStatement("INSERT INTO amfscp_audit_trail (screen_name, create_date, activity, ref_no,"
					+ " audit_value, audit_type) VALUES (?, ?, ?, ?, ?, ?)");
			// This reads the user from the ThemeDisplay, so it records whoever the portal resolved
			// for this request.
			ps.setString(1, themeDisplay.getUser().getScreenName());
			// The time is taken from the application server's clock, not the database's.
			ps.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			ps.setString(3, activity);
			ps.setString(4, refNo);
			ps.setString(5, value);
			ps.setString(6, type);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new SystemException(e);
		} finally {
			// No result set is opened for an insert, so only the connection and statement are
			// released.
			DataAccess.cleanUp(con, ps);
		}
	}
}
