<%@ include file="/init.jsp" %>

<portlet:resourceURL escapeXml="false" id="myAccountPolicyResource" var="myAccountPolicyURL" />

<%-- The resource answers each list as a JSON string of policy rows. --%>
<div id="<portlet:namespace />policies">
	<c:forTokens items="listPrestige,listKonven,listPrestigeSyaria,listSyaria" delims="," var="list">
		<h3><liferay-ui:message key="${list}" /></h3>
		<table class="table" data-list="${list}">
			<tr>
				<th><liferay-ui:message key="policy-number" /></th><th><liferay-ui:message key="product" /></th><th><liferay-ui:message key="status" /></th>
				<th><liferay-ui:message key="premium" /></th><th><liferay-ui:message key="sum-insured" /></th><th></th>
			</tr>
			<tr hidden><td colspan="6"><liferay-ui:message key="no-data" /></td></tr>
		</table>
	</c:forTokens>
	<a hidden id="<portlet:namespace />detailLink"><liferay-ui:message key="detail" /></a>
</div>

<script>
	(function() {
		var ns = '<portlet:namespace />';

		fetch('${myAccountPolicyURL}', {credentials: 'same-origin'}).then(function(response) {
			return response.json();
		}).then(function(data) {
			document.getElementById(ns + 'policies').querySelectorAll('table').forEach(function(table) {
				var rows = JSON.parse(data[table.dataset.list] || '[]');

				table.rows[1].hidden = rows.length > 0;

				rows.forEach(function(policy) {
					var tr = table.insertRow();

					[policy.policyNo, policy.insuranceProduct, policy.statusPolicy, policy.premiAmt, policy.sumInsured].forEach(function(value) {
						tr.insertCell().textContent = value || '';
					});

					var cell = tr.insertCell();

					if (policy.urlDetail) {
						var link = document.getElementById(ns + 'detailLink').cloneNode(true);

						link.removeAttribute('id');
						link.href = policy.urlDetail;
						link.hidden = false;
						cell.appendChild(link);
					}
				});
			});
		});
	})();
</script>
