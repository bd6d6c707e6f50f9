/*
 * Renders the delivery-tracking view for one policy. It fetches a PolicyTrackingDto through
 * PolicyTrackingUtil and derives a presence flag for each of four channels: SMS, hardcopy policy,
 * health card and email. The flags, the raw tracking values and a Syariah flag for the plan become
 * request attributes for policy_tracking_detail.jsp.
 */
package web.amfscp.myaccoutpolicy.render;

import api.common.amfscp.util.CommonUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfs.product.model.Product;
import svc.amfs.product.service.ProductLocalServiceUtil;

import web.amfscp.policytracking.dto.PolicyTrackingDto;
import web.amfscp.policytracking.util.PolicyTrackingUtil;

@Component(
		immediate = true,
		property = {
				"mvc.command.name=detailTrackingRender",
				"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet"
		},
		service = MVCRenderCommand.class
		)
public class DeliveryTrackingRender implements MVCRenderCommand{
	
	private Log log = LogFactoryUtil.getLog(getClass());
	
	// Always returns the tracking JSP path. On any exception it logs the error and sets an error
	// message, and attributes already set before the failure remain.
	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		try {
			log.info("==== Delivery Tracking Render Start ====");
			ThemeDisplay themeDisplay = (ThemeDisplay)renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			String polisNo = ParamUtil.getString(renderRequest, "polisNo");
			String product = ParamUtil.getString(renderRequest, "product");
			String planCd = ParamUtil.getString(renderRequest, "planCode");
			
			log.info("polisNo : "+polisNo);

			PolicyTrackingDto pt = PolicyTrackingUtil.getPolicyTracking(renderRequest,themeDisplay,polisNo);
			
			// Each flag is true when its tracking value counts as present under
			// Validator.isNotNull.
			boolean flagSms = Validator.isNotNull(pt.getSmsTracking());
			boolean flagHardcopy = Validator.isNotNull(pt.getHardcopyPolicy());
			boolean flagHealthCard = Validator.isNotNull(pt.getHealthCard());
			boolean flagEmail = Validator.isNotNull(pt.getEmailTracking());
			boolean typeSyariah = false;
			
			// typeSyariah is true only when the first product found for the plan code has type
			// code SYARIAH.
			List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
			if(listPro.size()>0 && listPro.get(0).getTypeCode().equals("SYARIAH")) {
				typeSyariah = true;
			}
			
			renderRequest.setAttribute("polisNo", polisNo);
			renderRequest.setAttribute("insuranceProduct", product);
			renderRequest.setAttribute("planCode", planCd);
			renderRequest.setAttribute("flagSms", flagSms);
			renderRequest.setAttribute("smsTracking", pt.getSmsTracking());
			renderRequest.setAttribute("flagHardcopy", flagHardcopy);
			renderRequest.setAttribute("hardCopy", pt.getHardcopyPolicy());
			renderRequest.setAttribute("flagHealthCard", flagHealthCard);
			renderRequest.setAttribute("healthCard", pt.getHealthCard());
			renderRequest.setAttribute("flagEmail", flagEmail);
			renderRequest.setAttribute("emailTracking", pt.getEmailTracking());
			// True only when all four channel flags are false, so the view can show a single empty
			// state.
			renderRequest.setAttribute("noDataTracking", !flagSms && !flagHardcopy && !flagHealthCard && !flagEmail);
			renderRequest.setAttribute("typeSyariah", typeSyariah);

			log.info("==== Delivery Tracking Render End ====");	
		}catch (Exception e) {
			log.error("Error While Rendering Delivery Tracking : "+e.getLocalizedMessage(), e);
			CommonUtil.errorMessage(renderRequest, "request-not-processed");
		}
		return "/form/policy_tracking_detail.jsp";
	}
}
