<%@ include file="/init.jsp" %>
<%@ include file="/tabs.jspf" %>

<c:choose>
	<c:when test="${noData ne false}"><p class="amfscp-no-data"><liferay-ui:message key="no-data" /></p></c:when>
	<c:otherwise>
		<table class="table">
			<tr>
				<th><liferay-ui:message key="name" /></th><th><liferay-ui:message key="place-of-birth" /></th><th><liferay-ui:message key="date-of-birth" /></th>
				<th><liferay-ui:message key="gender" /></th><th><liferay-ui:message key="relationship" /></th><th><liferay-ui:message key="percentage" /></th>
			</tr>
			<c:forEach items="${listBenet}" var="row">
				<tr>
					<td><c:out value="${row.name}" /></td><td><c:out value="${row.placeBirth}" /></td><td><c:out value="${row.dateBirth}" /></td>
					<td><c:out value="${row.gender}" /></td><td><c:out value="${row.relation}" /></td><td><c:out value="${row.percentage}" /></td>
				</tr>
			</c:forEach>
		</table>
	</c:otherwise>
</c:choose>
