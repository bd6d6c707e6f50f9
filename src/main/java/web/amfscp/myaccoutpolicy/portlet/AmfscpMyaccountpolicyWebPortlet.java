package web.amfscp.myaccoutpolicy.portlet;

import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;

import javax.portlet.Portlet;

import org.osgi.service.component.annotations.Component;

import web.amfscp.myaccoutpolicy.constants.AmfscpMyaccountpolicyWebPortletKeys;

/**
 * The signed-in user's policies. view.jsp loads them from the myAccountPolicyResource command.
 */
@Component(
		immediate = true,
		property = {
				"com.liferay.portlet.display-category=" + AmfscpMyaccountpolicyWebPortletKeys.DISPLAY_CATEGORY,
				"com.liferay.portlet.header-portlet-css=/css/main.css",
				"com.liferay.portlet.instanceable=true",
				"javax.portlet.display-name=My Account Policy Web",
				"javax.portlet.init-param.template-path=/",
				"javax.portlet.init-param.view-template=/view.jsp",
				"javax.portlet.name=" + AmfscpMyaccountpolicyWebPortletKeys.AMFSCPMYACCOUNTPOLICYWEB,
				"javax.portlet.resource-bundle=content.Language",
				"javax.portlet.version=3.0",
				"javax.portlet.security-role-ref=power-user,user"
		},
		service = Portlet.class
)
public class AmfscpMyaccountpolicyWebPortlet extends MVCPortlet {
}
