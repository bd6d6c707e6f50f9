/*
 * Answers an AJAX resource request for the named portlet, registered under the command name
 * changeProvinResource. It reads the "province" request parameter and loads the matching
 * MasterProvince records through the master-data local service. It then sorts them and writes them
 * to the response as a JSON object whose single key is "listCity".
 */
package web.amfscp.myaccoutpolicy.resource;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.util.ParamUtil;

import java.util.List;
import java.util.stream.Collectors;

import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.masterdata.model.MasterProvince;
import svc.amfscp.masterdata.service.MasterProvinceLocalServiceUtil;

@Component(
	immediate = true, 
	property = { 
			"mvc.command.name=changeProvinResource", 
			"javax.portlet.name=web_amfscp_reqandrempolicy_AmfscpReqandremPolicyWebPortlet"
	}, 
		service = MVCResourceCommand.class)
public class ProvinChangeResource implements MVCResourceCommand {
	private Log log = LogFactoryUtil.getLog(this.getClass());

	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		try {
		    // ParamUtil.getString yields an empty string when the parameter is absent, so the
		    // lookup still runs with "" rather than null.
		    String province = ParamUtil.getString(resourceRequest, "province");
		    List<MasterProvince> listProvince = MasterProvinceLocalServiceUtil.getCityByProvince(province);
		    JSONObject jsonObject = JSONFactoryUtil.createJSONObject();
		   
		    // sorted() without a comparator uses MasterProvince's natural ordering (its
		    // compareTo), so the order clients see depends on that model's definition.
		    List<MasterProvince> sortedList  = listProvince.stream()
	                .sorted()
	                .collect(Collectors.toList());
		    
		    jsonObject.put("listCity", sortedList);

		    resourceResponse.getWriter().println(jsonObject.toString());
		    // Returns false after writing the JSON and true only when an exception was caught, in
		    // which case nothing has been written.
		    return false;
		} catch (Exception ex) {
			log.error("Error getting data benefit and TOS : " + ex.getMessage());
			return true;
		}
	}
}
