package web.amfscp.myaccoutpolicy.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Short English status labels for the same codes as EnPolisDescEnum.
 */
public enum EnPolisStatusEnum {

	/**
	 * Several codes share a label, such as "1", "B" and "F". A label therefore cannot be mapped
	 * back to a single code.
	 */
	PREMIUM("1", "Active - Protected"),
	LAPSED("4", "Lapse - Inactive"),
	AUTOSURRENDER("9", "Autosurrender - Inactive"),
	SURRENDERED("7", "Surrender - Inactive"),
	RENEWAL("E", "Surrender - Inactive"),	
	INSUREDDEAD("8", "Inactive (Death)"),
	WAIWED("B", "Active - Protected"),
	MATURED("3", "Inactive"),
	EXTENDED("F", "Active - Protected"),
	CANCELLATION("Z", "Inactive"),
	CANCEL("I","Policy Cancelled");

	private String key;
	private String value;

	private EnPolisStatusEnum(String key, String value) {
		this.value = value;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	private static final Map<String, EnPolisStatusEnum> lookup = new HashMap<>();

	public static EnPolisStatusEnum get(String id) {
		return lookup.get(id);
	}

	static {
		for (EnPolisStatusEnum d : EnPolisStatusEnum.values()) {
			lookup.put(d.getKey(), d);
		}
	}

}
