<%@ include file="/init.jsp" %>
<%@ include file="/tabs.jspf" %>

<c:choose>
	<c:when test="${noData ne false}"><p class="amfscp-no-data"><liferay-ui:message key="no-data" /></p></c:when>
	<c:otherwise>
		<p><liferay-ui:message key="nav-date" />: <c:out value="${navDate}" /></p>
		<table class="table">
			<tr>
				<th><liferay-ui:message key="fund" /></th><th><liferay-ui:message key="allocation" /></th><th><liferay-ui:message key="unit-price" /></th><th><liferay-ui:message key="total-units" /></th>
				<th><liferay-ui:message key="nav-date" /></th><th><liferay-ui:message key="fund-value" /></th>
			</tr>
			<c:forEach items="${listFund}" var="row">
				<tr>
					<td><c:out value="${row.fundCd}" /></td><td><c:out value="${row.fundAllo}" /></td><td><c:out value="${row.fundPrice}" /></td><td><c:out value="${row.totUnitFun}" /></td>
					<td><c:out value="${row.navDt}" /></td><td><c:out value="${row.fundAmt}" /></td>
				</tr>
			</c:forEach>
			<tr><th colspan="5"><liferay-ui:message key="total-fund-value" /></th><th><c:out value="${sumFundAmt}" /></th></tr>
		</table>
	</c:otherwise>
</c:choose>
