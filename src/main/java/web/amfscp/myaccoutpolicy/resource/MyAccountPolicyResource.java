/*
 * Builds the JSON list of the signed-in user's policies, grouped into four categories. The request
 * thread finds the loyalty account by screen name, lists its policies, and starts one CheckPolicy
 * worker per policy number in a thread pool. Each worker calls the policy-details API, resolves
 * the status text and product name, formats the amounts, and adds a MyAccountPolicyDto to one of
 * four lists kept in the portlet session. The request thread waits for all workers, then
 * serializes the four lists with GsonUtil into the response. The lists are recreated at the start
 * of each request, so they hold only that request's results.
 */
package web.amfscp.myaccoutpolicy.resource;

import api.common.amfscp.util.GsonUtil;
import api.impl.amfscp.EIPImplApiUtil;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.service.ServiceContextThreadLocal;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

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

import web.amfscp.myaccoutpolicy.dto.MyAccountPolicyDto;

@Component(immediate = true, 
		property = { "mvc.command.name=myAccountPolicyResource",
				"javax.portlet.name=web_amfscp_myaccoutpolicy_AmfscpMyaccountpolicyWebPortlet" }, 
		service = MVCResourceCommand.class
)
public class MyAccountPolicyResource implements MVCResourceCommand {
	private Log log = LogFactoryUtil.getLog(this.getClass());
	// The currency formats are fields, but serveResource configures them again on each request.
	// Workers never format with them directly, only with clones.
	private DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();
	private DecimalFormat kursUsd = (DecimalFormat) DecimalFormat.getCurrencyInstance();
	

	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
			User user = themeDisplay.getUser();
			String userName = user.getScreenName();
			
			PortletSession portletSession = resourceRequest.getPortletSession();  
			
			// The workers below add to these lists at the same time, each check and add under the list's lock.
			portletSession.setAttribute("PRESTIGE", Collections.synchronizedList(new ArrayList<>()));
			portletSession.setAttribute("KONVENSIONAL", Collections.synchronizedList(new ArrayList<>()));
			portletSession.setAttribute("PRESTIGE_SYARIAH", Collections.synchronizedList(new ArrayList<>()));
			portletSession.setAttribute("SYARIAH", Collections.synchronizedList(new ArrayList<>()));
			
			// Rupiah amounts use a dot for grouping and a comma for decimals. The digit pattern
			// comes from the JVM default locale's currency format. For a pattern with a leading
			// symbol and two decimals, 1234567.5 prints as Rp. 1.234.567,50.
			DecimalFormatSymbols formatRp = new DecimalFormatSymbols();        
		    formatRp.setCurrencySymbol("Rp. ");        
		    formatRp.setMonetaryDecimalSeparator(',');        
		    formatRp.setGroupingSeparator('.');
		    kursIndonesia.setDecimalFormatSymbols(formatRp);
		    
		    
		    // The dollar format uses the same separators, so under that pattern 1500.25 prints as
		    // $. 1.500,25.
		    DecimalFormatSymbols formatUsd = new DecimalFormatSymbols();        
		    formatUsd.setCurrencySymbol("$. ");        
		    formatUsd.setMonetaryDecimalSeparator(',');        
		    formatUsd.setGroupingSeparator('.');
		    kursUsd.setDecimalFormatSymbols(formatUsd);
		    
		    JSONObject jsonObject  = JSONFactoryUtil.createJSONObject();
		    
		    LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);
		    // Without a loyalty account, or with no policies, no worker runs and the response
		    // carries the four empty lists.
		    if(null != dto) {
			    List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
			    
			    if(!list.isEmpty()) {
			    	// One worker per policy; the workers fill the session lists
			    	ExecutorService executor = Executors.newFixedThreadPool(list.size());
					// The pool has one thread per policy, so all checks run at once. The isEmpty
					// guard matters because a fixed pool of zero threads throws
					// IllegalArgumentException.
					for (int i = 0; i < list.size(); i++) {
					    Runnable worker = new CheckPolicy(list.get(i).getPolicyNumber(),themeDisplay,portletSession,resourceRequest);
					    executor.execute(worker);
					}
					// shutdown() lets submitted work finish but accepts no more. isTerminated can
					// only become true after it, once every worker has returned, so the loop below
					// keeps the request thread spinning until the session lists are final.
					executor.shutdown();
					
					while (!executor.isTerminated()) {
					}
			    }else {
			    	log.error("List Policy Not Found");
			    }
			    
		    }
		    
		    // Read only after the pool has terminated, so no worker is still adding. Each list is
		    // serialized to a JSON string and stored as a string value.
		    jsonObject.put("listPrestige", GsonUtil.toJson(portletSession.getAttribute("PRESTIGE")));
		    jsonObject.put("listKonven", GsonUtil.toJson(portletSession.getAttribute("KONVENSIONAL")));
		    jsonObject.put("listPrestigeSyaria", GsonUtil.toJson(portletSession.getAttribute("PRESTIGE_SYARIAH")));
		    jsonObject.put("listSyaria", GsonUtil.toJson(portletSession.getAttribute("SYARIAH")));
		    
			resourceResponse.getWriter().println(jsonObject.toString());
		} catch (Exception e) {
			// Any error on the request thread is only logged, without its stack trace. Nothing is
			// written and true is returned.
			log.error("Error getting data benefit and TOS : " + e.getMessage());
			return true;
		}
		return false;
	}
	
	// Handles one policy number on a pool thread. It shares the request, theme display and session
	// with the other workers. The only shared state it changes is the four session lists, through
	// addOnce.
	private  class CheckPolicy implements Runnable {
		private String policyNumber = null;
		private ThemeDisplay themeDisplay = null;	
		private PortletSession portletSession = null;
		private ResourceRequest resourceRequest = null;
		
		CheckPolicy (String policyNumber, ThemeDisplay themeDisplay, PortletSession portletSession, ResourceRequest resourceRequest) {
			this.policyNumber = policyNumber; 
			this.themeDisplay = themeDisplay;
			this.portletSession = portletSession;
			this.resourceRequest = resourceRequest;
		}
		
		@Override
		public void run() {

			log.info("CheckPolicy " + policyNumber + " - START " + Thread.currentThread().getName());
			String locale = themeDisplay.getLocale().toString();
			// A DecimalFormat is not thread-safe: each worker formats with its own copy.
			DecimalFormat kursIndonesia = (DecimalFormat) MyAccountPolicyResource.this.kursIndonesia.clone();
			DecimalFormat kursUsd = (DecimalFormat) MyAccountPolicyResource.this.kursUsd.clone();
			try {
				// The service context is thread-local, so each pool thread pushes its own context,
				// built from the request, before any service call.
				ServiceContext serviceContext = ServiceContextFactory.getInstance(this.getClass().getName(),
						resourceRequest);
				ServiceContextThreadLocal.pushServiceContext(serviceContext);
				
				log.info("Calling API getPolicyDetails........");
				JSONObject response = EIPImplApiUtil.getPolicyDetails(policyNumber);
				log.info("End Call API getPolicyDetails.......");
				
				String appId = response.getJSONObject("Body").getString("appID").trim();
				// Only a Body status of "1" produces a row. Any other status adds nothing and logs
				// nothing.
				if(response.getJSONObject("Body").getString("status").equals("1"))
				{
					JSONObject policy = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
					JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
					// Only the first policy account, its first product and that product's first
					// segment are read. An empty or absent array leads to an exception, and the
					// catch below skips the policy.
					JSONArray listPolicyProduct = listPolicy.getJSONObject(0).getJSONArray("isAssociatedWithLifeInsuranceProduct");
					JSONArray listSumIns = listPolicyProduct.getJSONObject(0).getJSONArray("hasPolicySegmentDetailsIn");
				
					MyAccountPolicyDto pd = new MyAccountPolicyDto();
					
					String planCd = listPolicyProduct.getJSONObject(0).getString("planCd").trim();
					List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
					
					String status = listPolicy.getJSONObject(0).getString("policyStatusCD").trim().toUpperCase();
					String currency = listPolicy.getJSONObject(0).getString("currencyCD").trim();
					
					// The status code is the part between the square brackets
					String subStatus = status.substring(status.indexOf("[")+1, status.indexOf("]"));
					subStatus = subStatus.replaceAll(" ", "_");
					
					String statusPol=null;
					
					String paramCode = null;
					
					// Both lookups are keyed by appId. For appId RLS and subStatus 4, the group
					// code is SUMMARY_STATUS_POLIS_RLS_SHORT and the parameter code is
					// RLS_4_SHORT. A missing parameter leaves statusPol null; a null group makes
					// the next line throw.
					ParameterMaintenanceGroup statusShort = ParameterMaintenanceGroupLocalServiceUtil.findByCode("SUMMARY_STATUS_POLIS_"+appId+"_SHORT");
					paramCode = appId+"_"+subStatus+"_SHORT";
					ParameterMaintenance descMet = ParameterMaintenanceLocalServiceUtil.findByCode(statusShort.getParameterMaintenanceGroupId(), statusShort.getGroupId(), paramCode);
					
					if(descMet != null) { 
						statusPol = descMet.getParamName(locale);
					}
					
					String insuranceProduct = null;
					
					// The website product name wins. The API's insuranceProductRk is the fallback
					// when the plan code matches no product.
					if(!listPro.isEmpty())
					{
						insuranceProduct = listPro.get(0).getProductNameAtWebsite();
					}
					else
					{
						insuranceProduct = listPolicyProduct.getJSONObject(0).getString("insuranceProductRk").trim();
					}
					
					String detailUrl = "";
					String urlReinstatement = "";
					boolean result = true;
					
					// RLS policies are checked against single-character codes, all others against
					// status names. A status found in the matching list leaves detailUrl empty.
					if(appId.equals("RLS")) {
						
						result = checkStatusPolisRLS(subStatus);
						
					} else {
						
						result = checkStatusPolisDMTM(subStatus);
						
					}
					
					if(result) {
						StringBuilder nextUrl = new StringBuilder();
						// For plan P1 and policy 123, the link is the private group path plus the
						// site's friendly URL, ending in /policy-detail?planCode=P1&polisNo=123.
						nextUrl.append(themeDisplay.getPathFriendlyURLPrivateGroup());
						nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
						nextUrl.append("/policy-detail");
						nextUrl.append("?planCode="+planCd+"&polisNo="+policyNumber);
						
						detailUrl = nextUrl.toString();
					} 
					
					// urlReinstatement is always the empty string here.
					pd.setUrlReinstatement(urlReinstatement);
					pd.setUrlDetail(detailUrl);
					pd.setPolicyNo(policyNumber);
					pd.setInsuranceProduct(insuranceProduct);
					pd.setPlanCd(planCd);
					pd.setStatusPolicy(statusPol);
					
					if(currency.equals("USD")) {
						pd.setPremiAmt(kursUsd.format(listPolicy.getJSONObject(0).getDouble("premiumAMT")));
					}
					else {
						pd.setPremiAmt(kursIndonesia.format(listPolicy.getJSONObject(0).getDouble("premiumAMT")));
					}
						
					// A missing sumInsured reads as 0 and is formatted like any other amount. Only
					// NaN keeps the plain string 0.
					Double totSum = listSumIns.getJSONObject(0).getDouble("sumInsured",0);
					
					String totalsum = "0";
					
					if(!totSum.isNaN()) {
						if(currency.equals("USD")) {
							totalsum = kursUsd.format(totSum);
						}
						else {
							totalsum = kursIndonesia.format(totSum);
						}
					}
					
					pd.setSumInsured(totalsum); 
					
					// The category comes from the first matching product. A PRESTIGE type splits
					// on whether the product name contains SYARIAH, and a SYARIAH type goes to
					// SYARIAH. Any other type, or no product at all, goes to KONVENSIONAL.
					if(!listPro.isEmpty())
					{
						if(listPro.get(0).getTypeCode().equals("PRESTIGE"))
						{
							if(!listPro.get(0).getProductName().contains("SYARIAH"))
							{
								addOnce("PRESTIGE", pd);
							}
							else 
							{
								addOnce("PRESTIGE_SYARIAH", pd);
							}
						}
						else if(listPro.get(0).getTypeCode().equals("SYARIAH"))
						{
							addOnce("SYARIAH", pd);
						}
						else
						{
							addOnce("KONVENSIONAL", pd);
						}
					}
					else
					{
						addOnce("KONVENSIONAL", pd);
					}
				}
			} catch (Exception e) {
				// A failing policy is dropped with only its message logged. The other workers
				// carry on, and the response lists the rest.
				log.error(e.getMessage());
			}
		}

		// Adds the row to the session list once: the check and the add run together under the list's lock.
		private void addOnce(String listName, MyAccountPolicyDto pd) {
			// The list must be one of the session attributes created by serveResource for this
			// request. contains relies on MyAccountPolicyDto.equals to spot a duplicate.
			List<MyAccountPolicyDto> list = (List<MyAccountPolicyDto>) portletSession.getAttribute(listName);
			synchronized (list) {
				if(!list.contains(pd)) {
					list.add(pd);
				}
			}
			// Stores the same list object again; the list was already changed in place.
			portletSession.setAttribute(listName, list);
		}

		// True when an RLS policy status allows showing the detail link
		private boolean checkStatusPolisRLS(String status) {
			List<String> listStatus = new ArrayList<>();
			
			// Codes are compared exactly against the bracket text, which run() has uppercased, so
			// lowercase e or z in the API status still match E and Z.
			listStatus.add("4");
			listStatus.add("9");
			listStatus.add("7");
			listStatus.add("E");
			listStatus.add("8");
			listStatus.add("3");
			listStatus.add("Z");
			
			return !(listStatus.contains(status));
				
		}
		
		// True when a non-RLS policy status allows showing the detail link
		private boolean checkStatusPolisDMTM(String status) {
			List<String> listStatus = new ArrayList<>();
			
			// Names are matched after run() uppercases the status and turns spaces into
			// underscores, so "cooling off" in the API text matches COOLING_OFF.
			listStatus.add("CANCELLED");
			listStatus.add("COOLING_OFF");
			listStatus.add("DEATH_CLAIM");
			listStatus.add("INVALID");
			listStatus.add("LAPSE");
			listStatus.add("MATURE");
			listStatus.add("PENDING");
			listStatus.add("SURENDER");
			
			return !(listStatus.contains(status));
			
		}
		
	}
}
