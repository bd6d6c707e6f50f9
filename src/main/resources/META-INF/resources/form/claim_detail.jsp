<%@ include file="/init.jsp" %>
<%@ include file="/tabs.jspf" %>

<c:choose>
	<c:when test="${noData ne false}"><p class="amfscp-no-data"><liferay-ui:message key="no-data" /></p></c:when>
	<c:otherwise>
		<table class="table">
			<tr>
				<th><liferay-ui:message key="claim-number" /></th><th><liferay-ui:message key="claim-type" /></th><th><liferay-ui:message key="benefit" /></th><th><liferay-ui:message key="submission-date" /></th>
				<th><liferay-ui:message key="approval-date" /></th><th><liferay-ui:message key="amount" /></th><th><liferay-ui:message key="status" /></th><th><liferay-ui:message key="progress" /></th>
			</tr>
			<c:forEach items="${listClaim}" var="row">
				<tr>
					<td><c:out value="${row.claimNo}" /></td><td><c:out value="${row.claimType}" /></td><td><c:out value="${row.claimPlan}" /></td><td><c:out value="${row.subDt}" /></td>
					<td><c:out value="${row.approveDt}" /></td><td><c:out value="${row.claimAmt}" /></td>
					<td class="claim-${row.statusClass}"><c:out value="${row.status2}" /><br /><small><c:out value="${row.status1}" /></small></td>
					<%-- progressDesc is HTML built on the server from escaped texts. --%>
					<td class="progress-step-${row.progressCode}"><c:out escapeXml="false" value="${row.progressDesc}" /></td>
				</tr>
			</c:forEach>
		</table>
	</c:otherwise>
</c:choose>
