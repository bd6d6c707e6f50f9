/*
 * Shows product information for the plan code given in the page URL's planCode query parameter.
 * The first product found for that plan code supplies the Syariah flag and the product name, and
 * its linked product-info record supplies locale-specific text fields. Every field is set as a
 * request attribute, null where the product or its info is missing, and product_info.jsp is
 * rendered on every path.
 */
package web.amfscp.myaccoutpolicy.portlet;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.util.List;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;

import org.osgi.service.component.annotations.Component;

import svc.amfs.product.model.Product;
import svc.amfs.product.model.ProductInfo;
import svc.amfs.product.service.ProductInfoLocalServiceUtil;
import svc.amfs.product.service.ProductLocalServiceUtil;

@Component(
		immediate = true,
		property = {
				"com.liferay.portlet.display-category=AMFSCP My Account Policy",
				"com.liferay.portlet.header-portlet-css=/css/main.css",
				"com.liferay.portlet.instanceable=true",
				"javax.portlet.display-name=Product Info Web",
				"javax.portlet.init-param.template-path=/",
				"javax.portlet.init-param.view-template=/product_info.jsp",
				"javax.portlet.name=web_amfscp_productinfo_AmfscpProductInfoWebPortlet",
				"javax.portlet.resource-bundle=content.Language",
				"javax.portlet.version=3.0",
				"javax.portlet.security-role-ref=power-user,user"
		},
		service = Portlet.class
)
public class AmfscpProductInfoWeb extends MVCPortlet {
	private static Log log = LogFactoryUtil.getLog(AmfscpProductInfoWeb.class);
	@Override
	public void render(RenderRequest renderRequest, RenderResponse renderResponse)
			throws IOException, PortletException {
		log.info("Product Info Portle - start");

		// Reading from the original servlet request gets the un-namespaced planCode from the page
		// URL, the form in which the policy detail portlet's product-info link passes it.
		HttpServletRequest request = PortalUtil.getOriginalServletRequest(PortalUtil.getHttpServletRequest(renderRequest));
		boolean typeSyariah = false;
		
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay)renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			String planCd = request.getParameter("planCode");
			String productCodeInfo =null, riderBundling =null, productType =null, planType =null, productBenefit =null, entryAgeInsured =null, entryAgePolicyHolder =null, paymentMode =null, coveragePeriod =null, currency =null, minBasicPremium =null, rider =null, additionalServices =null, productName=null;

			List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);

			// Only the first matching product is used; with none, every text attribute below is
			// null and typeSyariah stays false.
			if(listPro != null && !listPro.isEmpty()){
				if (listPro.get(0).getTypeCode().equals("SYARIAH")) {
					typeSyariah = true;
				}
				
				// When no record matches the product's info id, the else branch logs it, the text
				// fields stay null, and productName is still set below.
				ProductInfo productInfo = ProductInfoLocalServiceUtil.fetchProductInfo(listPro.get(0).getProductInfoId());
				if (productInfo !=null ) {
					
					// Each getter takes the user's locale, so the values come in the language of
					// the current page.
					productCodeInfo = productInfo.getProductCodeInfo(themeDisplay.getLocale());
					riderBundling = productInfo.getRiderBundling(themeDisplay.getLocale());
					productType = productInfo.getProductType(themeDisplay.getLocale());
					planType = productInfo.getPlanType(themeDisplay.getLocale());
					productBenefit = productInfo.getProductBenefit(themeDisplay.getLocale());
					entryAgeInsured = productInfo.getEntryAgeInsured(themeDisplay.getLocale());
					entryAgePolicyHolder = productInfo.getEntryAgePolicyHolder(themeDisplay.getLocale());
					paymentMode = productInfo.getPaymentMode(themeDisplay.getLocale());
					coveragePeriod = productInfo.getCoveragePeriod(themeDisplay.getLocale());
					currency = productInfo.getCurrency(themeDisplay.getLocale());
					minBasicPremium = productInfo.getMinBasicPremium(themeDisplay.getLocale());
					rider = productInfo.getRider(themeDisplay.getLocale());
					additionalServices = productInfo.getAdditionalServices(themeDisplay.getLocale());
				} else {
					log.error("Product Info Not Found with productId " + listPro.get(0).getProductId());
				}
				productName = listPro.get(0).getProductName();
			} else {
				log.error("Product Not Found with planCode " + planCd);
			}

			//		setAttribute ke view
			renderRequest.setAttribute("productCodeInfo", productCodeInfo);
			renderRequest.setAttribute("productName", productName);
			renderRequest.setAttribute("riderBundling", riderBundling);
			renderRequest.setAttribute("productType", productType);
			renderRequest.setAttribute("planType", planType);
			renderRequest.setAttribute("productBenefit", productBenefit);
			renderRequest.setAttribute("entryAgeInsured", entryAgeInsured);
			renderRequest.setAttribute("entryAgePolicyHolder", entryAgePolicyHolder);
			renderRequest.setAttribute("paymentMode", paymentMode);
			renderRequest.setAttribute("coveragePeriod", coveragePeriod);
			renderRequest.setAttribute("currency", currency);
			renderRequest.setAttribute("minBasicPremium", minBasicPremium);
			renderRequest.setAttribute("rider", rider);
			renderRequest.setAttribute("additionalServices", additionalServices);
			renderRequest.setAttribute("typeSyariah", typeSyariah);
		} catch (Exception e) {
			// Only the message is logged, without a stack trace. No error message is added to the
			// request, and attributes set before the failure remain when the view renders.
			log.error("Failed when render Product Info Portlet, error:" + e.getMessage());
		}

		log.info("Product Info Portle - end");
		super.render(renderRequest, renderResponse);
	}
}
