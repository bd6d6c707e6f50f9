<%@ include file="/init.jsp" %>
<%@ include file="/tabs.jspf" %>

<c:choose>
	<c:when test="${noData ne false}"><p class="amfscp-no-data"><liferay-ui:message key="no-data" /></p></c:when>
	<c:otherwise>
		<table class="table">
			<tr>
				<th><liferay-ui:message key="account-name" /></th><th><liferay-ui:message key="account-number" /></th><th><liferay-ui:message key="account-type" /></th><th><liferay-ui:message key="status" /></th>
				<th><liferay-ui:message key="bank" /></th><th><liferay-ui:message key="branch" /></th><th><liferay-ui:message key="effective-date" /></th><th><liferay-ui:message key="expiry-date" /></th>
				<th><liferay-ui:message key="reject-code" /></th><th><liferay-ui:message key="reject-date" /></th>
			</tr>
			<c:forEach items="${listAccount}" var="row">
				<tr>
					<td><c:out value="${row.accName}" /></td><td><c:out value="${row.accNo}" /></td><td><c:out value="${row.accType}" /></td><td><c:out value="${row.accStatus}" /></td>
					<td><c:out value="${row.collBank}" /></td><td><c:out value="${row.brach}" /></td><td><c:out value="${row.effDate}" /></td><td><c:out value="${row.expDate}" /></td>
					<td><c:out value="${row.rejectCd}" /></td><td><c:out value="${row.rejectDt}" /></td>
				</tr>
			</c:forEach>
		</table>
	</c:otherwise>
</c:choose>
