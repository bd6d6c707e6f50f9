<%@ include file="/init.jsp" %>

<h2 class="amfscp-policy-title ${typeSyariah ? 'syariah' : ''}"><c:out value="${productName}" /></h2>

<table class="table amfscp-detail">
	<tr><th><liferay-ui:message key="product-code" /></th><td><c:out value="${productCodeInfo}" /></td></tr>
	<tr><th><liferay-ui:message key="product-type" /></th><td><c:out value="${productType}" /></td></tr>
	<tr><th><liferay-ui:message key="plan-type" /></th><td><c:out value="${planType}" /></td></tr>
	<tr><th><liferay-ui:message key="product-benefit" /></th><td><c:out value="${productBenefit}" /></td></tr>
	<tr><th><liferay-ui:message key="rider-bundling" /></th><td><c:out value="${riderBundling}" /></td></tr>
	<tr><th><liferay-ui:message key="rider" /></th><td><c:out value="${rider}" /></td></tr>
	<tr><th><liferay-ui:message key="entry-age-insured" /></th><td><c:out value="${entryAgeInsured}" /></td></tr>
	<tr><th><liferay-ui:message key="entry-age-policy-holder" /></th><td><c:out value="${entryAgePolicyHolder}" /></td></tr>
	<tr><th><liferay-ui:message key="payment-mode" /></th><td><c:out value="${paymentMode}" /></td></tr>
	<tr><th><liferay-ui:message key="coverage-period" /></th><td><c:out value="${coveragePeriod}" /></td></tr>
	<tr><th><liferay-ui:message key="currency" /></th><td><c:out value="${currency}" /></td></tr>
	<tr><th><liferay-ui:message key="${typeSyariah ? 'minimum-basic-contribution' : 'minimum-basic-premium'}" /></th><td><c:out value="${minBasicPremium}" /></td></tr>
	<tr><th><liferay-ui:message key="additional-services" /></th><td><c:out value="${additionalServices}" /></td></tr>
</table>
