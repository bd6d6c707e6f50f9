/*
 * Holds stream-based lookups on a list of PolicyDto objects, keyed by policy number.
 */
package web.amfscp.myaccoutpolicy.util;

import java.util.List;

import svc.amfscp.loyalty.dto.PolicyDto;

public class PolicyFilter {
	public static boolean containsPolicy(final List<PolicyDto> list, final String polisNo) {
        return list.stream().anyMatch(o -> o.getPolicyNumber().equals(polisNo));
	}
	
	/**
	 * Returns the first policy number in the list that differs from policyNo. With numbers [A, B]
	 * and policyNo A it gives B; with [A] alone it falls back to A.
	 */
	public static String getExistPolicy(final List<PolicyDto> list, final String policyNo) {
        return list.stream().filter(temp -> !policyNo.equals(temp.getPolicyNumber())).map(PolicyDto::getPolicyNumber)
						.findFirst().orElse(policyNo);
	}
}
