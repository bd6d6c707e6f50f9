/*
 * Answers a resource request with the subdistricts of one city. It reads the city parameter, loads
 * the matching MasterProvince rows through the local service, sorts them and writes them as
 * listSubdistric in a JSON object.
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
		immediate = true, property = { 
				"mvc.command.name=changeCityResource",
				"javax.portlet.name=web_amfscp_reqandrempolicy_AmfscpReqandremPolicyWebPortlet" 
		}, 
		service = MVCResourceCommand.class 
)
public class CityChangeResource implements MVCResourceCommand{
	private Log log = LogFactoryUtil.getLog(this.getClass());
	
	
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		
		try {
			String city = ParamUtil.getString(resourceRequest, "city");
			List<MasterProvince> listSubdistric=MasterProvinceLocalServiceUtil.getSubdistricByCity(city);
			JSONObject jsonObject  = JSONFactoryUtil.createJSONObject();
			// sorted() uses the natural ordering of MasterProvince. An empty lookup result gives
			// an empty listSubdistric rather than an error.
			List<MasterProvince> sortedList = listSubdistric.stream().sorted().collect(Collectors.toList());	
			jsonObject.put("listSubdistric", sortedList);
			
			resourceResponse.getWriter().println(jsonObject.toString());
		} catch (Exception e) {
			log.error("Error getting data benefit and TOS : " +e.getMessage());
			return true;
		}
		return false;
	}

}
