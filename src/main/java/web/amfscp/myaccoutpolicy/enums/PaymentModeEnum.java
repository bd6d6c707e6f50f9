/*
 * Maps single-letter payment frequency codes, plus an empty key, to Indonesian labels. They are
 * resolved through a static key map that returns null for unlisted codes.
 */
package web.amfscp.myaccoutpolicy.enums;

import java.util.HashMap;
import java.util.Map;

public enum PaymentModeEnum {

	BLANK("", "premi-tunggal"),
	TAHUNAN("A", "tahunan"),
	BULANAN("M", "bulanan"),
	TRIWULAN("Q", "triwulan"),
	SEMESTERAN("S", "semesteran");

	private String key;
	private String value;

	private PaymentModeEnum(String key, String value) {
		this.value = value;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	private static final Map<String, PaymentModeEnum> lookup = new HashMap<>();

	/**
	 * get(null) also returns null, since no constant has a null key.
	 */
	public static PaymentModeEnum get(String id) {
		return lookup.get(id);
	}

	static {
		for (PaymentModeEnum d : PaymentModeEnum.values()) {
			lookup.put(d.getKey(), d);
		}
	}

}
