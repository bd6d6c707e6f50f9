<%@ include file="/init.jsp" %>
<%@ include file="/tabs.jspf" %>

<c:set var="premiumKey" value="${typeSyariah ? 'contribution' : 'premium'}" />

<table class="table amfscp-detail">
	<tr><th><liferay-ui:message key="policy-number" /></th><td><c:out value="${polisNo}" /></td></tr>
	<tr><th><liferay-ui:message key="product" /></th><td><c:out value="${insuranceProduct}" /> <c:if test="${not empty prodInfoUrl}"><a href="<c:out value="${prodInfoUrl}" />"><liferay-ui:message key="product-info" /></a></c:if></td></tr>
	<tr><th><liferay-ui:message key="plan-code" /></th><td><c:out value="${planCd}" /></td></tr>
	<tr><th><liferay-ui:message key="currency" /></th><td><c:out value="${currency}" /></td></tr>
	<tr><th><liferay-ui:message key="status" /></th><td><c:out value="${status}" /></td></tr>
	<tr><th><liferay-ui:message key="status-description" /></th><td><c:out value="${statusdesc}" /></td></tr>
	<tr><th><liferay-ui:message key="application-date" /></th><td><c:out value="${appdate}" /></td></tr>
	<tr><th><liferay-ui:message key="issue-date" /></th><td><c:out value="${issuedate}" /></td></tr>
	<tr><th><liferay-ui:message key="effective-date" /></th><td><c:out value="${effdate}" /></td></tr>
	<tr><th><liferay-ui:message key="expiry-date" /></th><td><c:out value="${expdate}" /></td></tr>
	<tr><th><liferay-ui:message key="due-date" /></th><td><c:out value="${duedate}" /></td></tr>
	<tr><th><liferay-ui:message key="termination-date" /></th><td><c:out value="${termdate}" /></td></tr>
	<tr><th><liferay-ui:message key="${premiumKey}" /></th><td><c:out value="${totalpre}" /></td></tr>
	<tr><th><liferay-ui:message key="sum-insured" /></th><td><c:out value="${totalsum}" /></td></tr>
	<tr><th><liferay-ui:message key="regular-top-up" /></th><td><c:out value="${topup}" /></td></tr>
	<tr><th><liferay-ui:message key="initial-lump-sum" /></th><td><c:out value="${initial}" /></td></tr>
	<tr><th><liferay-ui:message key="payment-mode" /></th><td><c:out value="${payMod}" /></td></tr>
	<tr><th><liferay-ui:message key="payment-method" /></th><td><c:out value="${payMeth}" /></td></tr>
	<tr><th><liferay-ui:message key="premium-holiday" /></th><td><c:out value="${phStart}" /> - <c:out value="${phEnd}" /></td></tr>
</table>

<c:if test="${epolicy eq 'Y'}">
	<portlet:resourceURL escapeXml="false" id="checkPolicyResource" var="checkPolicyURL" />
	<portlet:resourceURL escapeXml="false" id="downloadFileResource" var="downloadFileURL" />

	<button class="btn btn-primary" onclick="<portlet:namespace />downloadEPolicy()" type="button"><liferay-ui:message key="download-epolicy" /></button>
	<p class="amfscp-error" hidden id="<portlet:namespace />ePolicyError"><liferay-ui:message key="error-check-policy" /></p>

	<script>
		function <portlet:namespace />downloadEPolicy() {
			var ns = '<portlet:namespace />';
			var query = '&' + ns + 'authToken=' + encodeURIComponent('${authToken}') + '&' + ns + 'policyNo=' + encodeURIComponent('<c:out value="${polisNo}" />');
			var error = document.getElementById(ns + 'ePolicyError');

			error.hidden = true;
			fetch('${checkPolicyURL}' + query, {credentials: 'same-origin'}).then(function(response) {
				return response.json();
			}).then(function(data) {
				if (data.status == 200) {
					window.location.href = '${downloadFileURL}' + query;
				}
				else {
					if (data.errorMessage) {
						error.textContent = data.errorMessage;
					}
					error.hidden = false;
				}
			});
		}
	</script>
</c:if>
