/*
 * Renders the fund balance page for one policy of the signed-in user. It loads the user's loyalty
 * account by screen name and checks the requested policy number against that account's policies.
 * It then calls the fund detail API and turns each fund with a nonzero allocation or unit count
 * into a FundDto with a looked-up fund name, formatted amounts and a reformatted NAV date. The
 * list, the summed fund value and the request values go to fund_detail.jsp as request attributes,
 * while a policy not held by the user leads to a redirect to the site's not-found page.
 */
package web.amfscp.myaccoutpolicy.render;

import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.CommonUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfs.product.model.Product;
import svc.amfs.product.service.ProductLocalServiceUtil;
import svc.amfscp.loyalty.dto.LoyaltyAccountDto;
import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.myaccoutpolicy.dto.FundDto;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

/**
 * Registered with the policy detail portlet under the render command name detailFundRender.
 */
@Component(immediate = true, property = { 
	"mvc.command.name=detailFundRender", 
	"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet"
}, service = MVCRenderCommand.class)

public class FundDetailRender implements MVCRenderCommand {

	private Log log = LogFactoryUtil.getLog(getClass());
	
	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		String polisNo		= ParamUtil.getString(renderRequest, "polisNo");
		String product		= ParamUtil.getString(renderRequest, "product");
		String planCd		= ParamUtil.getString(renderRequest, "planCode");

		List<FundDto> listFund		= new ArrayList<FundDto>();
		SimpleDateFormat sdf 		= new SimpleDateFormat("yyyyMMdd");
		String NEW_FORMAT_DATE 		= "dd MMM yyyy";
		String OLD_FORMAT_DATE 		= "yyyyMMdd";
		Double sumFundAmt			= 0.0;
		Double totalFund			= 0.0;
		DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
		boolean noData				= true;
		boolean typeSyariah			= false;
		
		// The currency formatter drops the symbol and uses ',' as the decimal mark and '.' for
		// grouping, so with two fraction digits 300100.5 prints as 300.100,50.
		formatRp.setCurrencySymbol("");
		formatRp.setMonetaryDecimalSeparator(',');
		formatRp.setGroupingSeparator('.');

		kursIndonesia.setDecimalFormatSymbols(formatRp);
		
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			User user 		= themeDisplay.getUser();
			String userName = user.getScreenName();
			log.info(themeDisplay.getLayout().getPlid());
			
			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
			
			// Without a loyalty account nothing is set, and the page renders with no attributes.
			if(null != dto && polisNo != null) {
				HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);
				StringBuilder nextUrl = new StringBuilder();
				// Declared outside the fund loop, so a fund whose navDt is blank keeps the date
				// formatted for the previously added fund. After the loop it holds the last date
				// set, which becomes the navDate attribute.
				String newNavDt			= null;
				List<PolicyDto> list	= LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
				
				// The API is called only for a policy number that PolicyFilter finds among the
				// account's policies; any other number redirects to not-found.
				if(PolicyFilter.containsPolicy(list, polisNo)) {
					log.info("Calling API getFundDetail........");
					JSONObject response = EIPImplApiUtil.getFundDetail(polisNo);
					log.info("End Call API getFundDetail.......");
					CSRFValidationUtil.authToken(renderRequest);
					List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
					// Only the first product for the plan code decides typeSyariah, and an empty
					// list leaves it false.
					if(listPro.size() > 0) {
						if(listPro.get(0).getTypeCode().equals("SYARIAH")) {
							typeSyariah	= true;
						}
					}
					
					// Funds are read only when Body.status is the string "1". Otherwise the
					// attributes below are still set, with an empty list, a zero sum and noData
					// true.
					if(response.getJSONObject("Body").getString("status").equals("1")) {
						JSONObject fund = response.getJSONObject("Body").getJSONObject("AgSa_InsurancePolicy_Type");
						if(fund.getJSONArray("hasAccountDetailsIn") != null) {
							JSONArray listFun = fund.getJSONArray("hasAccountDetailsIn");
							if(listFun.length() > 0) {
								for(int i=0; i < listFun.length(); i++) {
									FundDto fdt = new FundDto();
									
									// Only the first entry of each account's
									// hasInvestmentFundDetailsIn supplies price, allocation and
									// units.
									JSONArray listFundDet	= listFun.getJSONObject(i).getJSONArray("hasInvestmentFundDetailsIn");
									Double funPrice			= listFundDet.getJSONObject(0).getDouble("unitPrice");
									Double funAlloc			= listFundDet.getJSONObject(0).getDouble("fundAllocation");
									Double totUnit			= listFundDet.getJSONObject(0).getDouble("totalUnits");
									
									// An entry is skipped only when allocation and units are both
									// zero; one nonzero value is enough to list it and add it to
									// the sum.
									if(!(funAlloc.equals(0.0) && totUnit.equals(0.0))) {
										// An earlier fund left the shared formatter on the display
										// pattern, so it is set back to yyyyMMdd before navDt is
										// parsed.
										sdf.applyPattern(OLD_FORMAT_DATE);
										// Fund value is unit price times units, e.g. 1500.5 × 200
										// = 300100.0, which is added to the running total.
										totalFund = funPrice * totUnit;
										sumFundAmt = sumFundAmt + totalFund;
										
										String fundCode			= listFundDet.getJSONObject(0).getString("investmentFundCd").trim();
										ParameterMaintenanceGroup group 	= ParameterMaintenanceGroupLocalServiceUtil.findByCode("FUND_CODE");
										// The trimmed fund code is looked up in the FUND_CODE
										// parameter group; an unknown code gives a single space as
										// the fund name.
										ParameterMaintenance prFund			= ParameterMaintenanceLocalServiceUtil.findByCode(group.getPrimaryKey(), group.getGroupId(), fundCode);
										// Allocation and unit price are passed on as the API's raw
										// strings, while the amount and the units go through the
										// formatter.
										fdt.setFundAllo(listFundDet.getJSONObject(0).getString("fundAllocation").trim());
										fdt.setFundAmt(kursIndonesia.format(totalFund));
										
										
										if(prFund == null) {
											fdt.setFundCd(" ");
										} else {
											fdt.setFundCd(prFund.getParamName());
										}
										fdt.setFundPrice(listFundDet.getJSONObject(0).getString("unitPrice"));
										fdt.setTotUnitFun(kursIndonesia.format(listFundDet.getJSONObject(0).getDouble("totalUnits")));

										// NEW FORMAT DATE
										String navDate = listFundDet.getJSONObject(0).getString("navDt").trim();
										Date navDt = !navDate.equals("") ? sdf.parse(navDate) : null;
										if (navDt != null) {
											sdf.applyPattern(NEW_FORMAT_DATE);
											newNavDt = sdf.format(navDt);
										}
										fdt.setNavDt(newNavDt);
										
										listFund.add(fdt);
										noData = false;
									}
								}
							} 
						}
					}
					// The sum is formatted once, after the loop, so it covers only the listed
					// funds.
					String fsum = kursIndonesia.format(sumFundAmt);
					
					renderRequest.setAttribute("navDate", newNavDt);
					renderRequest.setAttribute("sumFundAmt", fsum);
					renderRequest.setAttribute("listFund", listFund);
					renderRequest.setAttribute("polisNo", polisNo);
					renderRequest.setAttribute("insuranceProduct", product);
					renderRequest.setAttribute("planCode", planCd);
					renderRequest.setAttribute("noData", noData);
					renderRequest.setAttribute("typeSyariah", typeSyariah);
					
				} else {
					log.error("Policy no not found for this user");
					nextUrl.append(themeDisplay.getPathFriendlyURLPublic());
					nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
					nextUrl.append("/not-found");
					res.sendRedirect(nextUrl.toString());
				}
			}
		} catch (Exception e) {
			// Any exception, such as a missing JSON key, an unparsable navDt or a failed lookup,
			// is logged and reported as request-not-processed. Attributes are set only after the
			// loop, so none reach the page in that case.
			log.error(e.getMessage(), e);
			CommonUtil.errorMessage(renderRequest, "request-not-processed");
		}
		
		// The JSP path is returned in every case, including after a redirect or an error.
		return "/form/fund_detail.jsp";
	}

}
