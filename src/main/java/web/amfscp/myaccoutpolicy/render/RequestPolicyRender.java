/*
 * Prepares the add-policy page by setting the request attribute type to "ADD" and returning the
 * request JSP. It loads no data and needs no logged-in account.
 */
package web.amfscp.myaccoutpolicy.render;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

/**
 * Registers this class as the render command named requestRender for the request-and-remove policy
 * portlet.
 */
@Component(
		immediate = true,
		property = {
				"mvc.command.name=requestRender",
				"javax.portlet.name=web_amfscp_reqandrempolicy_AmfscpReqandremPolicyWebPortlet"
		},
		service = MVCRenderCommand.class
)

public class RequestPolicyRender implements MVCRenderCommand{
	
	private Log log = LogFactoryUtil.getLog(this.getClass());

	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		
		try {
			String type = "ADD";
			renderRequest.setAttribute("type", type);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		
		return "/request_policy.jsp";
	}

}
