package api.impl.amfscp;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portletfilerepository.PortletFileRepositoryUtil;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.portlet.PortletRequest;

/**
 * Client of the ePolicy summary service: GET {policy.summary.api.url}/epolicy?policyNo=... gives the policy
 * summary PDF, or an error status with {"errorCode": customer.data.not.found | bad.request |
 * internal.server.error}.
 */
public class PolicySummaryApiUtil {

	private static Log log = LogFactoryUtil.getLog(PolicySummaryApiUtil.class);

	// Fetches the PDF into the policy's temp file; on an error answer throws an Exception whose message is
	// the service's errorCode.
	public static File checkAndDownloadPolicyTempFile(String policyNo) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(PropsUtil.get("policy.summary.api.url")
				+ "/epolicy?policyNo=" + URLEncoder.encode(policyNo, "UTF-8")).openConnection();
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			String errorCode;
			try (InputStream in = con.getErrorStream()) {
				errorCode = JSONFactoryUtil.createJSONObject(StringUtil.read(in)).getString("errorCode");
			}
			log.error("ePolicy of " + policyNo + ": HTTP " + con.getResponseCode() + " " + errorCode);
			throw new Exception(errorCode);
		}
		File file = getTempPolicyFileByTitle(policyNo);
		try (InputStream in = con.getInputStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	public static File getTempPolicyFileByTitle(String policyNo) {
		return new File(System.getProperty("java.io.tmpdir"), "ePolicy_" + policyNo + ".pdf");
	}

	// Download name, e.g. ePolicy_1000000001_20261217093000.pdf
	public static String getPolicyFileTitleDateTime(String policyNo) {
		return "ePolicy_" + policyNo + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".pdf";
	}

	// Downloads the PDF and stores it in the portlet's file repository of the site.
	public static FileEntry checkAndDownloadPolicyFile(PortletRequest portletRequest, String policyNo) throws Exception {
		ThemeDisplay themeDisplay = (ThemeDisplay) portletRequest.getAttribute(WebKeys.THEME_DISPLAY);
		File file = checkAndDownloadPolicyTempFile(policyNo);
		return PortletFileRepositoryUtil.addPortletFileEntry(themeDisplay.getScopeGroupId(), themeDisplay.getUserId(),
				PolicySummaryApiUtil.class.getName(), 0, PortalUtil.getPortletId(portletRequest), 0, file,
				getPolicyFileTitleDateTime(policyNo), "application/pdf", false);
	}
}
