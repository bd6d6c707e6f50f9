<%@ include file="/init.jsp" %>

<portlet:renderURL var="requestURL">
	<portlet:param name="mvcRenderCommandName" value="requestRender" />
</portlet:renderURL>

<%@ include file="/messages.jspf" %>

<p class="amfscp-error"><liferay-ui:message key="request-not-processed" /></p>

<a href="${requestURL}"><liferay-ui:message key="request-policy" /></a>
