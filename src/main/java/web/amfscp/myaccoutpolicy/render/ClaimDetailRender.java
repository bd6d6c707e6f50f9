/*
 * Renders the claim list for one policy that belongs to the signed-in user. render first checks
 * that the policy is on the user's loyalty account, then fetches the claim details through
 * EIPImplApiUtil. Each claim entry becomes a ClaimDto with reformatted dates, a formatted amount,
 * a localized short status from getStatusClaim, a plan name looked up by plan code, and progress
 * text, and some claims also get open assessment remarks from a second call. The list and flags go
 * into request attributes for claim_detail.jsp, and a policy the user does not hold redirects to a
 * not-found page.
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
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import web.amfscp.dashboard.history.util.DashBoardHistoryUtil;
import web.amfscp.myaccoutpolicy.dto.ClaimDto;
import web.amfscp.myaccoutpolicy.enums.ClaimStatusEnum;
import web.amfscp.myaccoutpolicy.util.PolicyFilter;

@Component(
		immediate = true,
		property = {
				"mvc.command.name=detailClaimRender",
				"javax.portlet.name=web_amfscp_policydetail_AmfscpPolicyDetailWebPortlet"
		},
		service = MVCRenderCommand.class
		)

public class ClaimDetailRender implements MVCRenderCommand {

	private Log log = LogFactoryUtil.getLog(getClass());

	// Always returns the claim_detail.jsp path, even after a redirect or an exception. Request
	// attributes are set only when the user's account exists and the policy passes the ownership
	// check.
	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
		String polisNo = ParamUtil.getString(renderRequest, "polisNo");
		String product = ParamUtil.getString(renderRequest, "product");
		String planCd = ParamUtil.getString(renderRequest, "planCode");

		List<ClaimDto> listClaim = new ArrayList<>();
		// One formatter does both parsing and formatting: its pattern switches between the old and
		// new date patterns inside each loop pass, so every parse must come after
		// applyPattern(OLD_FORMAT_DATE).
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");		
		String NEW_FORMAT_DATE = "dd MMM yyyy";
		String OLD_FORMAT_DATE = "yyyyMMdd";
		// Amounts get a currency format with an empty symbol, a comma decimal separator and dot
		// grouping, so 1234567.5 prints as 1.234.567,50 when the default currency uses two
		// fraction digits.
		DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();
		DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
		// Stays true unless at least one claim is added to listClaim.
		boolean noData = true;
		boolean typeSyariah = false;

		formatRp.setCurrencySymbol("");
		formatRp.setMonetaryDecimalSeparator(',');
		formatRp.setGroupingSeparator('.');

		kursIndonesia.setDecimalFormatSymbols(formatRp);

		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			String locale = themeDisplay.getLocale().toString();
			User user = themeDisplay.getUser();
			String userName = user.getScreenName();
			// With no loyalty account for the screen name, no attributes are set and the JSP
			// renders without claim data.
			LoyaltyAccountDto dto = LoyaltyLocalServiceUtil.getLoyaltyAccountByUsername(userName);

			if(null != dto) {
				if(polisNo!=null){

					HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);
					StringBuilder nextUrl = new StringBuilder();	

					List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUserId(dto.getUserId());
					if(PolicyFilter.containsPolicy(list, polisNo)) {
						String appId = EIPImplApiUtil.getAppId(polisNo);
						
						log.info("Calling API getClaimDetail........");
						JSONObject response = EIPImplApiUtil.getClaimDetail(polisNo,appId);
						log.info("End Call API getClaimDetail.......");
						
						List<Product> listPro = ProductLocalServiceUtil.getProductByPlanCode(planCd);
						// typeSyariah is true only when the first product found for the plan code
						// has type code SYARIAH.
						if(listPro.size()>0 && listPro.get(0).getTypeCode().equals("SYARIAH")) {
							typeSyariah = true;
						}

						// Only status "1" is read. Any other status leaves listClaim empty and
						// noData true, but the attributes below are still set.
						if(response.getJSONObject("Body").getString("status").equals("1")) {
							JSONObject claim = response.getJSONObject("Body").getJSONObject("IcAx_AXAAsiaCustomer_Type");
							JSONArray listCla = claim.getJSONArray("hasPolicyAccount");
							// Only the first policy account is read. Claim i takes its plan from
							// the associated-product array at the same index i.
							JSONArray listClaDit = listCla.getJSONObject(0).getJSONArray("hasDetailsOfClaimIn");
							JSONArray listAsso = listCla.getJSONObject(0).getJSONArray("isAssociatedWithLifeInsuranceProduct");

							if(listClaDit.length()>0) {
								for (int i = 0; i < listClaDit.length(); i++) {
									ClaimDto cdt = new ClaimDto();

									String newSubDt = null,newAprDt=null;

									sdf.applyPattern(OLD_FORMAT_DATE);
									String apprDt = listClaDit.getJSONObject(i).getString("claimApprovalDTTM").trim();
									String subDt = listClaDit.getJSONObject(i).getString("claimOpenDTTM").trim();
									// A blank date stays null, and then the matching display date
									// stays null too; an eight-digit yyyyMMdd value is shown as
									// day, abbreviated month and year.
									Date apprDate = (!apprDt.equals(""))?sdf.parse(apprDt):null;
									Date subDate = (!subDt.equals(""))?sdf.parse(subDt):null;

									sdf.applyPattern(NEW_FORMAT_DATE);
									if(apprDate !=null) {newAprDt = sdf.format(apprDate);}
									if(subDate !=null) {newSubDt = sdf.format(subDate);}

									String status2 = listClaDit.getJSONObject(i).getString("claimStatusCD").trim();

									// The status map is rebuilt from the parameter tables for each
									// claim.
									Map<String,String> map = getStatusClaim(locale);
									String appID = EIPImplApiUtil.getAppId(polisNo) + "_" + status2;
									// The lookup key is app id, underscore, status code, then
									// _SHORT. A key with no entry in the map gives a null short
									// status.
									String claimStatus = map.get(appID.concat("_SHORT"));

									cdt.setClaimNo(listClaDit.getJSONObject(i).getString("claimReferenceID").trim());
									cdt.setClaimType(listClaDit.getJSONObject(i).getString("claimTypeCd").trim());
									String claimPlan = listAsso.getJSONObject(i).getString("planCd").trim();
									String benefitProduct = "";
									// A blank plan code leaves the benefit name empty. A plan code
									// with no product falls back to showing the code itself.
									if (Validator.isNotNull(claimPlan)) {
										List<Product> listProduct = ProductLocalServiceUtil.getProductByPlanCode(claimPlan);
										if (! listProduct.isEmpty()) {
											benefitProduct = listProduct.get(0).getProductNameAtWebsite();
										} else {
											benefitProduct = claimPlan;
										}
									}
									cdt.setClaimPlan(benefitProduct);
									cdt.setSubDt(newSubDt);
									cdt.setApproveDt(newAprDt);
									cdt.setClaimAmt(kursIndonesia.format(listClaDit.getJSONObject(i).getDouble("claimEndAMT")));
									cdt.setStatus1(listClaDit.getJSONObject(i).getString("claimStatusDesc").trim());
									cdt.setStatus2(claimStatus);
									cdt.setStatusClass(ClaimStatusEnum.get(status2).getValue());

									String progressCode = DashBoardHistoryUtil.getProgressCode(status2);
									String progressDesc = DashBoardHistoryUtil.getProgressDesc(appID, newAprDt, locale);

									// Remarks are appended only when the progress code is "2", the
									// claim has a reference number and the policy's app id is RLS.
									if(Validator.isNotNull(polisNo) && Validator.isNotNull(listClaDit.getJSONObject(i).getString("claimReferenceID").trim()) && progressCode.equals("2")) {
										appID = EIPImplApiUtil.getAppId(polisNo);
										if(appID.equals("RLS")) {
											JSONObject responseRemark = EIPImplApiUtil.getAssNoteSummaryDetail(polisNo,
													listClaDit.getJSONObject(i).getString("claimReferenceID").trim(), "CLM");
											if(responseRemark.getJSONObject("Body").getString("status").equals("1")) {
												// open assessment remarks of this claim, appended as an HTML list
												String remark = "";
												JSONArray remarks = responseRemark.getJSONObject("Body").getJSONObject("AgSa_InsurancePolicy_Type").getJSONArray("hasPolicyAssessmentDetailsIn");
												for (int j=0; j<remarks.length(); j++) {
													String assmtDesc = remarks.getJSONObject(j).getString("assmtRemark").trim();
													String assmtNo = remarks.getJSONObject(j).getString("assmtRefNo").trim();
													String assmtTypeCd = remarks.getJSONObject(j).getString("assmtTypeCd").trim();
													String assmtStatus = remarks.getJSONObject(j).getString("assmtStatus").trim();

													// A blank assessment reference becomes 0 so
													// Integer.valueOf can parse it. A non-numeric
													// reference on either side throws and ends in the
													// outer catch block.
													if(Validator.isNull(assmtNo)) {
														assmtNo = "0";
													}

													// The references are compared as integers, so "007"
													// matches "7".
													boolean compare = Integer.valueOf(assmtNo).equals(Integer.valueOf(listClaDit.getJSONObject(i).getString("claimReferenceID").trim()));
													boolean isStatus = assmtStatus.equals("");

													// A remark is kept only when its type code does not
													// start with S, it refers to this claim, and its
													// status is blank.
													if(!assmtTypeCd.startsWith("S") && compare && isStatus) {
														// The list tag is opened on the first kept remark
														// only, so claims with no kept remark add nothing,
														// and the closing tag is added only if one was
														// opened.
														if(remark.equals("")) {
															remark = remark.concat("<ul>");
														}
														// Only the remark text is HTML-escaped. The list
														// markup around it reaches the JSP as raw HTML.
														remark = remark.concat("<li class='text-left'>").concat(HtmlUtil.escape(assmtDesc)).concat("</li>");
													}
												}
												if(remark.startsWith("<ul>")) {
													remark = remark.concat("</ul>");
												}
												progressDesc = progressDesc.concat(remark);
											}									
										}
									}

									cdt.setProgressCode(progressCode);
									cdt.setProgressDesc(progressDesc);

									listClaim.add(cdt);
									noData = false;
								}	
							}		
						}
						renderRequest.setAttribute("listClaim", listClaim);

						renderRequest.setAttribute("polisNo", polisNo);
						renderRequest.setAttribute("insuranceProduct", product);
						renderRequest.setAttribute("planCode", planCd);
						renderRequest.setAttribute("noData", noData);
						renderRequest.setAttribute("typeSyariah", typeSyariah);
					} else {
						// The redirect goes through the servlet response, yet render still returns
						// the JSP path afterwards.
						log.error("Policy no not found for this user");
						nextUrl.append(themeDisplay.getPathFriendlyURLPublic());
						nextUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
						nextUrl.append("/not-found");
						res.sendRedirect(nextUrl.toString());
					}
				}
			}
		} catch (Exception e) {
			// The failure is logged and shown as an error. Attributes set before the failure stay,
			// and the JSP still renders.
			log.error(e.getMessage(), e);
			CommonUtil.errorMessage(renderRequest, "request-not-processed");
		}
		return "/form/claim_detail.jsp";
	}

	// Merges two parameter groups into one map from parameter code to its name in the given
	// locale. A group that is not found is skipped, so the map is empty if neither exists. A code
	// found in both groups keeps the second group's name, because put overwrites the first.
	public static Map<String,String> getStatusClaim(String locale) {
		Map<String,String> map = new HashMap<>();

		ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode("SUMMARY_CLAIM_STATUS_RLS_SHORT");
		if(null != pg) {
			List<ParameterMaintenance> param = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupId(pg.getParameterMaintenanceGroupId());
			for(ParameterMaintenance temp: param ) {				
				map.put(temp.getParamCode(), temp.getParamName(locale));
			}
		}

		ParameterMaintenanceGroup pg1 = ParameterMaintenanceGroupLocalServiceUtil.findByCode("SUMMARY_CLAIM_STATUS_DMTM_SHORT");
		if(null != pg1) {
			List<ParameterMaintenance> param = ParameterMaintenanceLocalServiceUtil.findByParameterMaintenanceGroupId(pg1.getParameterMaintenanceGroupId());
			for(ParameterMaintenance temp: param ) {				
				map.put(temp.getParamCode(), temp.getParamName(locale));
			}
		}

		return map;
	}
}
