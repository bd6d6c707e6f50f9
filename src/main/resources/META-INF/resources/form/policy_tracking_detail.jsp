<%@ include file="/init.jsp" %>
<%@ include file="/tabs.jspf" %>

<c:choose>
	<c:when test="${noDataTracking ne false}"><p class="amfscp-no-data"><liferay-ui:message key="no-data" /></p></c:when>
	<c:otherwise>
		<table class="table amfscp-detail">
			<tr><th><liferay-ui:message key="sms-sent" /></th><td><c:out value="${flagSms ? smsTracking : '-'}" /></td></tr>
			<tr><th><liferay-ui:message key="hardcopy-policy-delivered" /></th><td><c:out value="${flagHardcopy ? hardCopy : '-'}" /></td></tr>
			<tr><th><liferay-ui:message key="health-card-delivered" /></th><td><c:out value="${flagHealthCard ? healthCard : '-'}" /></td></tr>
			<tr><th><liferay-ui:message key="email-sent" /></th><td><c:out value="${flagEmail ? emailTracking : '-'}" /></td></tr>
		</table>
	</c:otherwise>
</c:choose>
