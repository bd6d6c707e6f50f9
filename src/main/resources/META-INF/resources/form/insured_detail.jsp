<%@ include file="/init.jsp" %>
<%@ include file="/tabs.jspf" %>

<c:choose>
	<c:when test="${noData ne false}"><p class="amfscp-no-data"><liferay-ui:message key="no-data" /></p></c:when>
	<c:otherwise>
		<table class="table">
			<tr>
				<th><liferay-ui:message key="dependent-no" /></th><th><liferay-ui:message key="name" /></th><th><liferay-ui:message key="id-number" /></th><th><liferay-ui:message key="gender" /></th>
				<th><liferay-ui:message key="date-of-birth" /></th><th><liferay-ui:message key="email" /></th><th><liferay-ui:message key="mobile" /></th>
			</tr>
			<c:forEach items="${listIns}" var="row">
				<tr>
					<td><c:out value="${row.depNo}" /></td><td><c:out value="${row.name}" /></td><td><c:out value="${row.idNo}" /></td><td><c:out value="${row.gender}" /></td>
					<td><c:out value="${row.placeBirth}" /></td><td><c:out value="${row.email}" /></td><td><c:out value="${row.mobile}" /></td>
				</tr>
			</c:forEach>
		</table>
	</c:otherwise>
</c:choose>
