/*
 * Maps payment method codes to Indonesian labels and resolves a code to its constant through a
 * static key map. Unlisted codes give null.
 */
package web.amfscp.myaccoutpolicy.enums;

import java.util.HashMap;
import java.util.Map;

public enum PaymentMethodEnum {

	/**
	 * BLANK and TABUNGAN share one label, so the keys "" and "A" display the same way.
	 */
	BLANK ("", "Auto debit Rekening Tabungan"),
	TABUNGAN ("A", "Auto debit Rekening Tabungan"),
	BULANAN ("C", "Auto debit Kartu Kredit"),
	DBB ("DBB", "DBB");


	private String key;
	private String value;

	private PaymentMethodEnum(String key, String value) {
		this.value = value;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	private static final Map<String, PaymentMethodEnum> lookup = new HashMap<>();

	public static PaymentMethodEnum get(String id) {
		return lookup.get(id);
	}

	static {
		for (PaymentMethodEnum d : PaymentMethodEnum.values()) {
			lookup.put(d.getKey(), d);
		}
	}

}
