/*
 * Renders the bank-account detail page of one insurance policy for the signed-in user. The render
 * method finds the user's loyalty account and checks that the requested policy number is one of
 * that user's policies. It then calls the external customer-info service and turns each
 * party-account entry of the first policy account into an AccountDto, with reformatted dates and
 * code descriptions looked up in parameter maintenance. The list, the request parameters, a noData
 * flag and a typeSyariah flag are set as request attributes for the account_detail JSP. A policy
 * number the user does not hold redirects to the site's not-found page instead.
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

import web.amfscp.myaccoutpolicy.dto.AccountDto;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

/**
 * Registered as the detailAccountRender command of the policy-detail portlet, so it runs when a
 * render URL of that portlet names this command.
 */
@Component(
	    immediate = true,
	    property = {
	        "mvc.command.name=detailAccountRender",
   	        "javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet"
	    },
	    service = MVCRenderCommand.class
	)
public class AccountDetailRender implements MVCRenderCommand{


    private Log log = LogFactoryUtil.getLog(this.getClass());


	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {

		String polisNo = ParamUtil.getString(renderRequest, "polisNo");
		String product = ParamUtil.getString(renderRequest, "product");
		String planCd = ParamUtil.getString(renderRequest, "planCode");
		List<AccountDto> listAccount = new ArrayList<>();
		// Both formatters start on the service's input patterns and are switched to display
		// patterns inside the loop; sdf handles full dates and exdf handles the year-month expiry.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat exdf = new SimpleDateFormat("yyyyMM");
		String NEW_FORMAT_DATE = "dd MMM yyyy";
		String OLD_FORMAT_DATE = "yyyyMMdd";
		String OLD_EXP_DATE = "yyyyMM";
		String NEW_EXP_DATE = "MMM yyyy";
		// noData stays true unless at least one account row is built, so it is also true when the
		// service status is not "1" or the party list is empty.
		boolean noData = true;
		boolean typeSyariah = false;
		
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);  
			String locale = themeDisplay.getLocale().toString();
			User user = themeDisplay.getUser();
			String userName = user.getScreenName();
			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
			// When the user has no loyalty account, no attributes are set and no redirect happens,
			// and the JSP renders without data.
			if(null != dto && polisNo != null) {
	        	HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);
	        	StringBuilder nextUrl = new StringBuilder();
	        	List<PolicyDto> list  = LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
	        	// The policy number comes from the request, so it is matched against the user's
	        	// own policies before any service call.
	        	if(PolicyFilter.containsPolicy(list, polisNo)) {
	        		log.info("Calling API getAccountDetail........");
	        		JSONObject response = EIPImplApiUtil.getCustomerInfoAccountDetail(polisNo);
	        		log.info("End Call API getAccountDetail.......");
	        		List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
	        		// Only the first product found for the plan code decides typeSyariah; when no
	        		// product is found it stays false.
	        		if(listPro.size() > 0) {
		        		if(listPro.get(0).getTypeCode().equals("SYARIAH")) {
		        			typeSyariah = true;
		        		}
	        		}
	
	        		// Rows are built only when status is "1"; any other status falls through and
	        		// sets the attributes with an empty list.
	        		if(response.getJSONObject("Body").getString("status").equals("1")) {
	        			JSONObject account = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
	        			JSONArray listAcc = account.getJSONArray("hasPolicyAccount");
	        			// Only the first entry of hasPolicyAccount is read, and each of its
	        			// hasPartyDetailsIn entries becomes one row.
	        			JSONArray listAccDit = listAcc.getJSONObject(0).getJSONArray("hasPartyDetailsIn");
						if(listAccDit.length() > 0) {	
							for(int i = 0; i<listAccDit.length(); i++) {
								AccountDto adt = new AccountDto();
								JSONObject individual = listAccDit.getJSONObject(i).getJSONObject("canBeIndividual");
								JSONObject partyAccount = individual.getJSONObject("hasPartyAccountDetailsIn");
					     		String newEffDt = null;
					     		String newExpDt = null;
					     		String newrejectDt = null;
					     		// The patterns are reset to the input forms on each pass because
					     		// the previous pass left both formatters on the display patterns.
					     		sdf.applyPattern(OLD_FORMAT_DATE);
					     		exdf.applyPattern(OLD_EXP_DATE);
					     		String firstName = partyAccount.getString("payorFirstNM").trim();
					     		String lastName = partyAccount.getString("payorLastNM").trim();
					     		String fullName = firstName +" " + lastName;
					     		adt.setAccNo(partyAccount.getString("accountNO").trim());
					     		adt.setAccName(fullName);
					     		Date effDate = null;
					     		Date expfDate = null;
					     		Date rejectDt = null;
					     		String effDt = partyAccount.getString("accountEffectiveDT").trim();
					     		// The expiry arrives as a number, so it is compared as its decimal
					     		// string: 0 means no expiry, and 202312 parses as yyyyMM to
					     		// December 2023.
					     		long expDt = partyAccount.getLong("accountExpirationDT");
					     		String expDate = String.valueOf(expDt);
					     		String rjtDt = partyAccount.getString("rejectDT").trim();
					     		// All-zero or blank dates are treated as absent and left null, so
					     		// the matching display value stays null.
					     		if(!effDt.equals("00000000") && !effDt.equals("") ) {
					     			effDate = sdf.parse(effDt);
					     		}
					     		if(!expDate.equals("0") && !expDate.equals("")) {
					     			expfDate = exdf.parse(expDate);
					     		}
					     		if(!rjtDt.equals("00000000") && !rjtDt.equals("")) {
					     			rejectDt = sdf.parse(rjtDt);
					     		}
					     		String accTyp = partyAccount.getString("accountTypeCD").trim();
					     		String acSts = partyAccount.getString("accountStatusCD").trim();
					     		String clBank = partyAccount.getString("bankName").trim();
					     		
					     		String accountType = null;
					     		String accountStatus = null;
					     		String collBank = null;
					     		
					     		// Each code is looked up in its own parameter-maintenance group. A
					     		// code with no entry leaves the account type or status null, while
					     		// an unknown bank is shown as "Others".
					     		ParameterMaintenanceGroup groupType = ParameterMaintenanceGroupLocalServiceUtil.findByCode("BANK_ACCOUNT_TYPE");
					    		ParameterMaintenance descAccType = ParameterMaintenanceLocalServiceUtil.findByCode(groupType.getParameterMaintenanceGroupId(), groupType.getGroupId(), accTyp);
					    		
					    		ParameterMaintenanceGroup groupStatus = ParameterMaintenanceGroupLocalServiceUtil.findByCode("BANK_ACCOUNT_STATUS");
					    		ParameterMaintenance descAccStatus = ParameterMaintenanceLocalServiceUtil.findByCode(groupStatus.getParameterMaintenanceGroupId(), groupStatus.getGroupId(), acSts);
					    		
					    		ParameterMaintenanceGroup groupBank = ParameterMaintenanceGroupLocalServiceUtil.findByCode("BANK_COLLECTION");
					    		ParameterMaintenance descBank = ParameterMaintenanceLocalServiceUtil.findByCode(groupBank.getParameterMaintenanceGroupId(), groupBank.getGroupId(), clBank);
					     		if(descAccType != null) {
					     			accountType = descAccType.getParamName(locale);
					     		}
					     		if(descAccStatus != null) {
					     			accountStatus = descAccStatus.getParamName(locale);
					     		}
					     		if(descBank != null) {
					     			collBank = descBank.getParamName(locale);
					     		} else {
					     			collBank = "Others";
					     		}
					     		// These are the display patterns: for example 20230115 becomes 15
					     		// Jan 2023 and 202312 becomes Dec 2023, with month names taken
					     		// from the JVM default locale.
					     		sdf.applyPattern(NEW_FORMAT_DATE);
					     		exdf.applyPattern(NEW_EXP_DATE);
					     		if(effDate != null) {
					     			newEffDt = sdf.format(effDate);
					     		}
					     		if(expfDate != null) {
					     			newExpDt = exdf.format(expfDate);
					     		}
					     		if(rejectDt != null) {
					     			newrejectDt = sdf.format(rejectDt);
					     		}
					     		
					     		adt.setEffDate(newEffDt);
					     		adt.setExpDate(newExpDt);
					     		adt.setAccType(accountType);
					     		adt.setAccStatus(accountStatus);
					     		adt.setCollBank(collBank);
					     		adt.setBrach(partyAccount.getString("branchCD").trim());
					     		adt.setRejectCd(partyAccount.getString("rejectCD").trim());
					     		adt.setRejectDt(newrejectDt);
								
								listAccount.add(adt);
								noData = false;
							}
						}
						
	        		}
					// The attributes are set whenever the policy belongs to the user, so the JSP
					// receives them even when the service returned no rows.
					renderRequest.setAttribute("listAccount", listAccount);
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
	        		// After the redirect the method still falls through and returns the JSP path.
	        		res.sendRedirect(nextUrl.toString());
	        	}
			}
		}catch(Exception e) {
			// A failure anywhere in the try block, such as a null JSON object or an unparsable
			// date, is caught here. Rows built before the failure never reach the JSP, because the
			// attributes are set only after the loop completes.
			log.error(e.getMessage(), e);
			CommonUtil.errorMessage(renderRequest, "request-not-processed");
		}
        
        
        return "/form/account_detail.jsp";
	}
}
