<%@ include file="/init.jsp" %>
<%@ include file="/tabs.jspf" %>

<portlet:renderURL var="fundTransURL">
	<portlet:param name="mvcRenderCommandName" value="fundTransRender" />
	<portlet:param name="polisNo" value="${polisNo}" />
	<portlet:param name="product" value="${insuranceProduct}" />
	<portlet:param name="planCode" value="${planCode}" />
</portlet:renderURL>

<form action="${fundTransURL}" class="amfscp-form" method="post">
	<label><liferay-ui:message key="start-date" /> <input name="<portlet:namespace />startDate" pattern="\d{2}/\d{2}/\d{4}" placeholder="dd/MM/yyyy" value="<c:out value="${startDate}" />" /></label>
	<label><liferay-ui:message key="end-date" /> <input name="<portlet:namespace />endDate" pattern="\d{2}/\d{2}/\d{4}" placeholder="dd/MM/yyyy" value="<c:out value="${endDate}" />" /></label>
	<button class="btn btn-primary" type="submit"><liferay-ui:message key="search" /></button>
</form>

<c:choose>
	<c:when test="${noData ne false}"><p class="amfscp-no-data"><liferay-ui:message key="no-data" /></p></c:when>
	<c:otherwise>
		<table class="table">
			<tr>
				<th><liferay-ui:message key="transaction-date" /></th><th><liferay-ui:message key="effective-date" /></th><th><liferay-ui:message key="valuation-date" /></th><th><liferay-ui:message key="price-date" /></th>
				<th><liferay-ui:message key="fund" /></th><th><liferay-ui:message key="transaction" /></th><th><liferay-ui:message key="units" /></th><th><liferay-ui:message key="unit-price" /></th><th><liferay-ui:message key="amount" /></th>
			</tr>
			<c:forEach items="${listFinalTrans}" var="row">
				<tr>
					<td><c:out value="${row.tranDt}" /></td><td><c:out value="${row.effDate}" /></td><td><c:out value="${row.valueDt}" /></td><td><c:out value="${row.fundPd}" /></td>
					<td><c:out value="${row.fundCd}" /></td><td><c:out value="${row.tranDesc}" /></td><td><c:out value="${row.tranUnit}" /></td><td><c:out value="${row.unitPrice}" /></td><td><c:out value="${row.tranAmount}" /></td>
				</tr>
			</c:forEach>
		</table>
	</c:otherwise>
</c:choose>
