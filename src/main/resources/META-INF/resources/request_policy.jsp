<%@ include file="/init.jsp" %>

<%@ page import="svc.amfscp.masterdata.service.MasterProvinceLocalServiceUtil" %>

<portlet:actionURL name="actionAddRemove" var="actionAddRemoveURL" />
<portlet:resourceURL escapeXml="false" id="captcha" var="captchaURL" />
<portlet:resourceURL id="changeProvinResource" var="changeProvinURL" />
<portlet:resourceURL id="changeCityResource" var="changeCityURL" />
<portlet:resourceURL id="changeDistricResource" var="changeDistricURL" />
<portlet:resourceURL id="changeVillageResource" var="changeVillageURL" />
<portlet:renderURL var="removeURL">
	<portlet:param name="mvcRenderCommandName" value="removeRender" />
</portlet:renderURL>

<%@ include file="/messages.jspf" %>

<h2><liferay-ui:message key="request-policy" /></h2>

<%-- Each address select asks its resource for the next level (data-param -> data-list) and fills the select named in data-next. --%>
<form action="${actionAddRemoveURL}" class="amfscp-form" id="<portlet:namespace />requestForm" method="post">
	<input name="<portlet:namespace />type" type="hidden" value="${empty type ? 'ADD' : type}" />
	<input name="<portlet:namespace />authToken" type="hidden" value="<%= CSRFValidationUtil.authToken(renderRequest) %>" />

	<label><liferay-ui:message key="policy-number" /> <input name="<portlet:namespace />polisNoReq" required /></label>
	<label><liferay-ui:message key="province" />
		<select data-field="city" data-list="listCity" data-next="kota" data-param="province" data-url="${changeProvinURL}" name="<portlet:namespace />provinsi" required>
			<option value=""></option>
			<c:forEach items="<%= MasterProvinceLocalServiceUtil.getProvinces() %>" var="item">
				<option><c:out value="${item.province}" /></option>
			</c:forEach>
		</select>
	</label>
	<label><liferay-ui:message key="city" />
		<select data-field="subdistrict" data-list="listSubdistric" data-next="kecamatan" data-param="city" data-url="${changeCityURL}" name="<portlet:namespace />kota" required><option value=""></option></select>
	</label>
	<label><liferay-ui:message key="subdistrict" />
		<select data-field="village" data-list="listVillage" data-next="kelurahan" data-param="subdistric" data-url="${changeDistricURL}" name="<portlet:namespace />kecamatan" required><option value=""></option></select>
	</label>
	<label><liferay-ui:message key="village" />
		<select data-field="postalCode" data-list="listPostal" data-next="kodepos" data-param="village" data-url="${changeVillageURL}" name="<portlet:namespace />kelurahan" required><option value=""></option></select>
	</label>
	<label><liferay-ui:message key="postal-code" />
		<select name="<portlet:namespace />kodepos" required><option value=""></option></select>
	</label>
	<label><liferay-ui:message key="address" /> <textarea name="<portlet:namespace />address" required></textarea></label>

	<liferay-captcha:captcha url="${captchaURL}" />

	<button class="btn btn-primary" type="submit"><liferay-ui:message key="submit" /></button>
</form>

<a href="${removeURL}"><liferay-ui:message key="remove-policy" /></a>

<script>
	(function() {
		var ns = '<portlet:namespace />';
		var form = document.getElementById(ns + 'requestForm');

		form.querySelectorAll('select[data-url]').forEach(function(select) {
			select.addEventListener('change', function() {
				var next = form.elements[ns + select.dataset.next];

				for (var s = next; s; s = s.dataset.next ? form.elements[ns + s.dataset.next] : null) {
					s.options.length = 1;
				}

				fetch(select.dataset.url + '&' + ns + select.dataset.param + '=' + encodeURIComponent(select.value), {credentials: 'same-origin'}).then(function(response) {
					return response.json();
				}).then(function(data) {
					data[select.dataset.list].forEach(function(item) {
						next.add(new Option(item[select.dataset.field], item[select.dataset.field]));
					});
				});
			});
		});
	})();
</script>
