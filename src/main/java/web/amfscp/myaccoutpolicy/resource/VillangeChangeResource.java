/*
 * Answers an AJAX resource request for the named portlet, registered under the command name
 * changeVillageResource. It takes the "village" parameter and loads the MasterProvince rows
 * returned by getPostalcodeByVillage. It writes them as JSON under "listPostal" in the order the
 * service returned them.
 */
package web.amfscp.myaccoutpolicy.resource;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.util.ParamUtil;

import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.masterdata.model.MasterProvince;
import svc.amfscp.masterdata.service.MasterProvinceLocalServiceUtil;

@Component(
	immediate = true, 
	property = { 
			"mvc.command.name=changeVillageResource", 
			"javax.portlet.name=web_amfscp_reqandrempolicy_AmfscpReqandremPolicyWebPortlet"
	}, 
		service = MVCResourceCommand.class)
public class VillangeChangeResource implements MVCResourceCommand {
	private Log log = LogFactoryUtil.getLog(this.getClass());

	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		try {
		    String village = ParamUtil.getString(resourceRequest, "village");
		    List<MasterProvince> listPostal = MasterProvinceLocalServiceUtil.getPostalcodeByVillage(village);
		    JSONObject jsonObject = JSONFactoryUtil.createJSONObject();
		   
		    // Unlike the city and village handlers, this list is not sorted before it is
		    // serialised.
		    jsonObject.put("listPostal", listPostal);

		    resourceResponse.getWriter().println(jsonObject.toString());
		    // Returns false after a successful write and true when an exception is caught and
		    // logged.
		    return false;
		} catch (Exception ex) {
			log.error("Error getting data benefit and TOS : " + ex.getMessage());
			return true;
		}
	}
}
