/*
 * Maps single-character policy status codes to English explanatory messages, and get resolves a
 * code to its constant through a static map built at class load. The keys are the same ones used
 * by EnPolisStatusEnum, which holds shorter labels, so the two can be looked up with the same
 * code.
 */
package web.amfscp.myaccoutpolicy.enums;

import java.util.HashMap;
import java.util.Map;

public enum EnPolisDescEnum {

	PREMIUM("1", "Active - You are fully protected by Example Insurance."), 
	LAPSED("4",
			"Lapse / Policy has been Inactive due to premium payment cessation. Restore your policy to enjoy the insurance protection of Example Insurance."), 
	AUTOSURRENDER("9",
			"Autosurrender/ Policy has been inactive for a certain period of time, as stated in the policy' provisions.  Restore your policy to enjoy the insurance protection of Example Insurance."), 
	SURRENDERED("7", "Surrender / Policy has been inactive as you have ended your insurance policy, therefore you are not able to enjoy the insurance protection of Example Insurance."), 
	/**
	 * RENEWAL's message is identical to SURRENDERED's, so codes E and 7 display the same text.
	 */
	RENEWAL("E", "Surrender / Policy has been inactive as you have ended your insurance policy, therefore you are not able to enjoy the insurance protection of Example Insurance."), 
	INSUREDDEAD("8", "Policy is inactive due to the passing of the insurance policy holder."), 
	WAIWED("B",
			"Policy is active despite the passing of the insurance policy holder."), 
	MATURED("3",
			"Policy status: Inactive as the policy has reached its maximum protection limit, therefore you are not able to enjoy the insurance protection of Example Insurance."), 
	EXTENDED("F",
			"Policy is active, therefore you are able to enjoy the insurance protection of Example Insurance. Please make your premium payment in time to keep the policy active."), 
	CANCELLATION("Z", "Policy is inactive as it has been disabled during cooling off period, therefore you are not able to enjoy the insurance protection of Example Insurance. "),
	CANCEL("I","Policy Cancelled");

	private String key;
	private String value;

	private EnPolisDescEnum(String key, String value) {
		this.value = value;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	private static final Map<String, EnPolisDescEnum> lookup = new HashMap<>();

	/**
	 * Returns null for a code that is not listed, so the result needs a null check before getValue
	 * is called.
	 */
	public static EnPolisDescEnum get(String id) {
		return lookup.get(id);
	}

	static {
		// The enum constants are built before this block runs, and every key is distinct, so no
		// entry overwrites another.
		for (EnPolisDescEnum d : EnPolisDescEnum.values()) {
			lookup.put(d.getKey(), d);
		}
	}

}
