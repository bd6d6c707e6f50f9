/*
 * Renders the fund transaction history of one policy for the signed-in user over a date range. It
 * applies the same account and policy ownership check as the fund detail page. It then turns the
 * dd/MM/yyyy form dates into the API's timestamp format, defaulting to the past month up to now,
 * and calls the fund history API. Each returned transaction becomes a FundTransDto with
 * reformatted dates, a fund name from the FUND_CODE group and a transaction description from a
 * Syariah or conventional parameter group in the user's locale. The results go to
 * fundtrans_detail.jsp as request attributes.
 */
package web.amfscp.myaccoutpolicy.render;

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
import java.util.Calendar;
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

import web.amfscp.myaccoutpolicy.dto.FundTransDto;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

/**
 * Registered with the policy detail portlet under the render command name fundTransRender.
 */
@SuppressWarnings("unused")
@Component(immediate = true, property = { 
	"mvc.command.name=fundTransRender", 
	"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet"
}, service = MVCRenderCommand.class)

public class FundTransRender implements MVCRenderCommand {

	private Log log = LogFactoryUtil.getLog(getClass());
	
	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		String polisNo		= ParamUtil.getString(renderRequest, "polisNo");
		String product		= ParamUtil.getString(renderRequest, "product");
		String planCd		= ParamUtil.getString(renderRequest, "planCode");
		// Both dates arrive from the form as dd/MM/yyyy, and a missing parameter reads as an empty
		// string, meaning no bound was given.
		String startDate 	= ParamUtil.getString(renderRequest, "startDate");
		String endDate		= ParamUtil.getString(renderRequest, "endDate");
		
		List<FundTransDto> listFinalTrans 	= new ArrayList<FundTransDto>();
		SimpleDateFormat sdf 				= new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat dateFormat 		= new SimpleDateFormat("dd/MM/yyyy");
		String NEW_FORMAT_DATE 				= "dd MMM yyyy";
		String OLD_FORMAT_DATE 				= "yyyyMMdd";
		String FORMAT_API					= "yyyy-MM-dd HH:mm:ss";
		String FORMAT_CHOICE				= "dd/MM/yyyy";
		// sysDt and cal are both taken at render time; cal is moved back one month below to give
		// the default start.
		Date sysDt 							= new Date(); 
		Calendar cal 						= Calendar.getInstance();
		DecimalFormat kursIndonesia 		= (DecimalFormat) DecimalFormat.getCurrencyInstance();
		DecimalFormatSymbols formatRp 		= new DecimalFormatSymbols();
		boolean noData						= true;
		boolean typeSyariah					= false;
		String newStartDate = null;
		String newEndDate 	= null;
		
		formatRp.setCurrencySymbol("");
		formatRp.setMonetaryDecimalSeparator(',');
		formatRp.setGroupingSeparator('.');

		kursIndonesia.setDecimalFormatSymbols(formatRp);
		
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			// Locale string later used to pick the localized name of each transaction description.
			String locale = themeDisplay.getLocale().toString();
			
			User user 		= themeDisplay.getUser();
			String userName = user.getScreenName();

			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
			
			if(null != dto && polisNo != null) {
				HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);
				StringBuilder nextUrl = new StringBuilder();
				List<PolicyDto> list	= LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
				
				// Only a policy number listed for the user's account is queried; any other sends
				// the user to the site's not-found page and sets no attributes.
				if(PolicyFilter.containsPolicy(list, polisNo)) {
					
					// The form dates must be parsed before the pattern switch below, because
					// dateFormat is reused for the API format.
					Date startDt	= !startDate.equals("") ? dateFormat.parse(startDate) : null;
					Date endDt		= !endDate.equals("") ? dateFormat.parse(endDate) : null;
					
					// From here dateFormat writes yyyy-MM-dd HH:mm:ss, so a chosen day is sent
					// with time 00:00:00.
					dateFormat.applyPattern(FORMAT_API);
					
					List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
					if(listPro.size() > 0) {
						if(listPro.get(0).getTypeCode().equals("SYARIAH")) {
							typeSyariah	= true;
						}
					}
					// The default start is the current moment moved back one calendar month;
					// Calendar clamps the day, so from the 31st it lands on the previous month's
					// last day.
					cal.add(Calendar.MONTH, -1);
					Date startDtMinus = cal.getTime();
					
					// Each bound falls back on its own: a missing start uses the month-back moment
					// and a missing end uses the render time, both keeping their clock time.
					if(startDt != null) {
						newStartDate = dateFormat.format(startDt);
					} else {
						newStartDate = dateFormat.format(startDtMinus);
					}
					
					if(endDt != null) {
						newEndDate = dateFormat.format(endDt);
					} else {
						newEndDate = dateFormat.format(sysDt);
					}
					// The form values are filled with the default range only when both bounds are
					// missing. If just one is missing, its attribute stays empty even though the
					// API received the default.
					if(startDt == null && endDt == null) {
						dateFormat.applyPattern(FORMAT_CHOICE);
						startDate 	= dateFormat.format(startDtMinus);
						endDate		= dateFormat.format(sysDt);
					}
					
					log.info("Calling API getFundTrans........");
					JSONObject response = EIPImplApiUtil.getFundHistory(polisNo, newStartDate, newEndDate);
					log.info("End Call API getFundTrans.......");
					
					// Transactions are read only when Body.status is "1"; otherwise the page gets
					// an empty list and noData true.
					if(response.getJSONObject("Body").getString("status").equals("1")) {
						JSONObject fundTrans = response.getJSONObject("Body").getJSONObject("AgSa_InsurancePolicy_Type");
						if(fundTrans.getJSONArray("hasLifePolicyTransactionDetailsIn") != null) {
							JSONArray listTrans = fundTrans.getJSONArray("hasLifePolicyTransactionDetailsIn");
							if(listTrans.length() > 0) {
								for(int i=0; i < listTrans.length(); i++) {
									FundTransDto fdt = new FundTransDto();
									// These start as null for every transaction, so a blank date
									// never inherits one from an earlier row.
									String newEffDt	= null;
									String newFpDt	= null;
									String newTrDt	= null;
									String newVlDt	= null;
	
									// The previous transaction left the formatter on the display
									// pattern, so it is reset on each pass before the yyyyMMdd
									// dates are parsed.
									sdf.applyPattern(OLD_FORMAT_DATE);
									String effDt = listTrans.getJSONObject(i).getString("settledDT").trim();
									String fundPd = listTrans.getJSONObject(i).getString("unitPriceAsOfDt").trim();
									String tranDt = listTrans.getJSONObject(i).getString("transDT").trim();
									String valueDt = listTrans.getJSONObject(i).getString("unitValuationDT").trim();
	
									// Blank dates stay null and reach the DTO as null; the others
									// are parsed as yyyyMMdd and rewritten as dd MMM yyyy.
									Date effDate 	= !effDt.equals("") ? sdf.parse(effDt) : null;
									Date fundPdt 	= !fundPd.equals("") ? sdf.parse(fundPd) : null;
									Date tranDate 	= !tranDt.equals("") ? sdf.parse(tranDt) : null;
									Date valueDate 	= !valueDt.equals("") ? sdf.parse(valueDt) : null;

									sdf.applyPattern(NEW_FORMAT_DATE);
									
									if (effDate != null) {
										newEffDt = sdf.format(effDate);
									}
									if (fundPdt != null) {
										newFpDt = sdf.format(fundPdt);
									}
									if (tranDate != null) {
										newTrDt = sdf.format(tranDate);
									}
									if (valueDate != null) {
										newVlDt = sdf.format(valueDate);
									}
									
									String fundCode			= listTrans.getJSONObject(i).getString("key").trim();
									// The FUND_CODE group is looked up for each transaction. The
									// first entry matching the code supplies its paramValue as the
									// fund name, and an unmatched code is shown as is.
									ParameterMaintenanceGroup group 	= ParameterMaintenanceGroupLocalServiceUtil.findByCode("FUND_CODE");
									
									List<ParameterMaintenance> listFundDesc = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupIdAndParamCode(group.getPrimaryKey(), fundCode);
	
									if(listFundDesc.isEmpty()) {
										fdt.setFundCd(fundCode);
									} else {
										fdt.setFundCd(listFundDesc.get(0).getParamValue());
									}
									
									fdt.setFundPd(newFpDt);
									// Units pass through as the API's raw string and unit price
									// through String.valueOf, so 1234.5 stays 1234.5 with no
									// grouping. The settled amount uses the formatter, so
									// 1500000.0 becomes 1.500.000 followed by ',' and any fraction
									// digits.
									fdt.setTranUnit(listTrans.getJSONObject(i).getString("totalUnits").trim());
									Double unitPrice = listTrans.getJSONObject(i).getDouble("unitValue");
									fdt.setUnitPrice(String.valueOf(unitPrice));
									fdt.setTranAmount(kursIndonesia.format(listTrans.getJSONObject(i).getDouble("settledAMT")));
									
									ParameterMaintenance descTrans = null;
									String transDesc = null;
									String transValue = listTrans.getJSONObject(i).getString("transDesc").trim();
									// The product type chosen earlier selects the
									// TRANS_DANA_SYARIA or TRANS_DANA_KONVEN group, and the raw
									// transDesc is matched against parameter values in that group.
									if(typeSyariah) {
										ParameterMaintenanceGroup syariahGroup = ParameterMaintenanceGroupLocalServiceUtil.findByCode("TRANS_DANA_SYARIA");
										descTrans = ParameterMaintenanceLocalServiceUtil.findByValue(syariahGroup.getParameterMaintenanceGroupId(),transValue);
									} else {
										ParameterMaintenanceGroup konvenGroup = ParameterMaintenanceGroupLocalServiceUtil.findByCode("TRANS_DANA_KONVEN");
										descTrans = ParameterMaintenanceLocalServiceUtil.findByValue(konvenGroup.getParameterMaintenanceGroupId(),transValue);
									}
									
									// An unmatched description leaves tranDesc null; a match gives
									// its name for the user's locale.
									if(descTrans != null) {
										transDesc = descTrans.getParamName(locale);
									}
									
									fdt.setTranDesc(transDesc);
									fdt.setTranDt(newTrDt);
									fdt.setEffDate(newEffDt);
									fdt.setValueDt(newVlDt);
									
									listFinalTrans.add(fdt);
									noData = false;
								}
								
							} 
						}  
					}
					
					// startDate and endDate are the form strings, replaced by the default range
					// above when both were empty, so the form shows the range that was searched.
					renderRequest.setAttribute("startDate", startDate);
					renderRequest.setAttribute("endDate", endDate);
					renderRequest.setAttribute("listFinalTrans", listFinalTrans);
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
			// Any exception, including an unparsable form or API date or a missing JSON key, is
			// logged and reported as request-not-processed, and no attributes are set.
			log.error(e.getMessage(), e);
			CommonUtil.errorMessage(renderRequest, "request-not-processed");
		}
		
		// This JSP path is returned in every case, including after a redirect.
		return "/form/fundtrans_detail.jsp";
	}

}
