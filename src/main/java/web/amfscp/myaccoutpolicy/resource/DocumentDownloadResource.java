/*
 * Streams a policy document to the browser as a PDF download. For the policyNo parameter it takes
 * the temporary policy file from PolicySummaryApiUtil and reads it fully into memory. It then
 * writes the bytes to the portlet output stream under a file name built by the same utility. Any
 * failure only sets a 404 status, and the stream is closed in finally if it was opened.
 */
package web.amfscp.myaccoutpolicy.resource;

import api.common.amfscp.util.CommonUtil;
import api.impl.amfscp.PolicySummaryApiUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.repository.model.FileEntry;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

@Component(
		property = { 
				"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet",
				"mvc.command.name=downloadFileResource"
		}, 
		service = MVCResourceCommand.class 
)
public class DocumentDownloadResource implements MVCResourceCommand {
	private Log log = LogFactoryUtil.getLog(this.getClass());
	
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		
		OutputStream portletStream = null;
		
		try {
			
			String policyNo = ParamUtil.getString(resourceRequest, "policyNo");
			
			File policyFile = PolicySummaryApiUtil.getTempPolicyFileByTitle(policyNo);
			// The whole file is held as one byte array before anything is sent. A missing or
			// unreadable file therefore fails here, before the content type is set or the stream
			// is opened.
			byte[] byteArray = FileUtil.getBytes(policyFile);
			
			resourceResponse.setContentType("application/pdf");

			String newTitle = PolicySummaryApiUtil.getPolicyFileTitleDateTime(policyNo);
			
			
			// The download name comes from a second utility call keyed by the same policy number,
			// not from the temporary file's own name.
			resourceResponse.setProperty("Content-Disposition", "attachement;filename=" + newTitle);
			portletStream = resourceResponse.getPortletOutputStream();
			
			portletStream.write(byteArray);
			portletStream.flush();
			
		} catch (Exception e) {
			log.error("Error while downloadFile : " +e.getMessage(), e);
			// The error is logged with its stack trace, and the response is given a 404 status
			// code.
			resourceResponse.setProperty(ResourceResponse.HTTP_STATUS_CODE, String.valueOf(HttpServletResponse.SC_NOT_FOUND));
			
		} finally {
			// Null when the failure came before the stream was opened. A failing close is logged
			// and not rethrown, so the method still returns false.
			if(portletStream != null) {
				try {
					portletStream.close();
				} catch (IOException e) {
					log.error("Error while close portletStream: " + e.getMessage(), e);
				}
			}
		}
		
		return false;
	}
	
	// Fetches the policy file as a FileEntry. On failure it treats the caught exception's message
	// as a message key, and the new Exception carries only the localized text, without the
	// original attached as its cause.
	private FileEntry checkAndDownloadFile(ResourceRequest resourceRequest, String policyNo)  throws Exception {
		FileEntry fileEntry = null;
		
		ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
		
		try {
			fileEntry = PolicySummaryApiUtil.checkAndDownloadPolicyFile(resourceRequest, policyNo);
			
		} catch (Exception e) {
			
			String errorMessage = getMessage(e.getMessage(), null, themeDisplay.getLocale());
			
			throw new Exception(errorMessage);
			
		}
		
		return fileEntry;
	}
	
	private String getMessage(String key, String[] arguments, Locale locale) {		
		return CommonUtil.getMessage(key, arguments, locale,
				"web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet");
	}
	
	
}
