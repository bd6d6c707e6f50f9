/*
 * Prepares the remove-policy page by loading the logged-in user's policies through the loyalty
 * account tied to their screen name. The list and a type of "REMOVE" go to the remove JSP as
 * request attributes. A user with no loyalty account, or any exception, sends the request to the
 * error page.
 */
package web.amfscp.myaccoutpolicy.render;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

/**
 * Registers this class as the render command named removeRender for the request-and-remove policy
 * portlet.
 */
@Component(
		immediate = true,
		property = {
				"mvc.command.name=removeRender",
				"javax.portlet.name=web_amfscp_reqandrempolicy_AmfscpReqandremPolicyWebPortlet"
		},
		service = MVCRenderCommand.class
)

public class RemovePolicyRender implements MVCRenderCommand{

	private Log log = LogFactoryUtil.getLog(this.getClass());
	
	// Shared error view returned both when no account exists and when rendering throws.
	private static String errorPage = "/error.jsp";


	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			User user = themeDisplay.getUser();
			String userName = user.getScreenName();
			String type = "REMOVE";
			
			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
			
			if(null != dto) {
				List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
				renderRequest.setAttribute("listPolicy", list);
				// The type attribute tells the page which mode it is in; the request render sets
				// the same attribute to ADD.
				renderRequest.setAttribute("type", type);
				
				return "/remove_policy.jsp";
			}
			else {
				log.error("List Policy Not Found");
				return errorPage;
			}

		} catch (Exception e) {
			// Only the exception message is logged, without the stack trace.
			log.error("Error while rendering remove policy: " + e.getMessage());
			return errorPage;
		}
	}

}
