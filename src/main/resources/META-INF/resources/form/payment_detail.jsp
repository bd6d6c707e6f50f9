<%@ include file="/init.jsp" %>
<%@ include file="/tabs.jspf" %>

<c:choose>
	<c:when test="${noData ne false}"><p class="amfscp-no-data"><liferay-ui:message key="no-data" /></p></c:when>
	<c:otherwise>
		<table class="table">
			<tr>
				<th><liferay-ui:message key="due-date" /></th><th><liferay-ui:message key="payment-date" /></th><th><liferay-ui:message key="payment-method" /></th><th><liferay-ui:message key="amount" /></th>
			</tr>
			<c:forEach items="${listPayment}" var="row">
				<tr>
					<td><c:out value="${row.paymentDd}" /></td><td><c:out value="${row.paymentSd}" /></td><td><c:out value="${row.paymentMt}" /></td><td><c:out value="${row.paymentAmt}" /></td>
				</tr>
			</c:forEach>
		</table>
	</c:otherwise>
</c:choose>
