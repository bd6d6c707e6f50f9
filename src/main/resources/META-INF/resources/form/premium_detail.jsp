<%@ include file="/init.jsp" %>
<%@ include file="/tabs.jspf" %>

<c:choose>
	<c:when test="${noData ne false}"><p class="amfscp-no-data"><liferay-ui:message key="no-data" /></p></c:when>
	<c:otherwise>
		<table class="table">
			<tr>
				<th><liferay-ui:message key="plan" /></th><th><liferay-ui:message key="plan-type" /></th><th><liferay-ui:message key="class" /></th><th><liferay-ui:message key="effective-date" /></th>
				<th><liferay-ui:message key="expiry-date" /></th><th><liferay-ui:message key="sum-insured" /></th><th><liferay-ui:message key="${typeSyariah ? 'contribution' : 'premium'}" /></th><th><liferay-ui:message key="status" /></th>
			</tr>
			<c:forEach items="${listBreak}" var="row">
				<tr>
					<td><c:out value="${row.planCd}" /></td><td><c:out value="${row.planType}" /></td><td><c:out value="${row.classCd}" /></td><td><c:out value="${row.planEffDate}" /></td>
					<td><c:out value="${row.planExpDate}" /></td><td><c:out value="${row.planSi}" /></td><td><c:out value="${row.modalPrem}" /></td><td><c:out value="${row.planStatus}" /></td>
				</tr>
			</c:forEach>
		</table>
	</c:otherwise>
</c:choose>
