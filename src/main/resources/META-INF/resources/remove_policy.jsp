<%@ include file="/init.jsp" %>

<portlet:actionURL name="actionAddRemove" var="actionAddRemoveURL" />
<portlet:resourceURL escapeXml="false" id="captcha" var="captchaURL" />
<portlet:renderURL var="requestURL">
	<portlet:param name="mvcRenderCommandName" value="requestRender" />
</portlet:renderURL>

<%@ include file="/messages.jspf" %>

<h2><liferay-ui:message key="remove-policy" /></h2>

<form action="${actionAddRemoveURL}" class="amfscp-form" method="post">
	<input name="<portlet:namespace />type" type="hidden" value="<c:out value="${type}" />" />
	<input name="<portlet:namespace />authToken" type="hidden" value="<%= CSRFValidationUtil.authToken(renderRequest) %>" />

	<label><liferay-ui:message key="policy-number" />
		<select name="<portlet:namespace />polisNoRem" required>
			<c:forEach items="${listPolicy}" var="policy">
				<option><c:out value="${policy.policyNumber}" /></option>
			</c:forEach>
		</select>
	</label>

	<liferay-captcha:captcha url="${captchaURL}" />

	<button class="btn btn-primary" type="submit"><liferay-ui:message key="submit" /></button>
</form>

<a href="${requestURL}"><liferay-ui:message key="request-policy" /></a>
