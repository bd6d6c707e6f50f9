/*
 * Indonesian short status labels keyed by the same codes as EnPolisStatusEnum. get returns the
 * matching constant, or null, from a static map built at class load.
 */
package web.amfscp.myaccoutpolicy.enums;

import java.util.HashMap;
import java.util.Map;

public enum InPolisStatusEnum {

	PREMIUM("1", "Aktif - Terlindungi"),
			LAPSED("4", "Lapse - Tidak aktif"),
			AUTOSURRENDER("9", "Autosurrender - Tidak aktif"),
			SURRENDERED("7", "Surrender - Tidak aktif"),
			RENEWAL("E", "Surrender - Tidak aktif "),
			INSUREDDEAD("8", "Tidak aktif  (meninggal dunia)"), WAIWED("B", "Aktif - Terlindungi"),
			MATURED("3", "Tidak aktif"),
			EXTENDED("F", "Aktif - Terlindungi"),
			CANCELLATION("Z", "Tidak aktif "),
			/**
			 * CANCEL keeps the English label "Policy Cancelled". The trailing comma before the
			 * semicolon is legal Java.
			 */
			CANCEL("I","Policy Cancelled"),
			
	;

	private String key;
	private String value;

	private InPolisStatusEnum(String key, String value) {
		this.value = value;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	private static final Map<String, InPolisStatusEnum> lookup = new HashMap<>();

	public static InPolisStatusEnum get(String id) {
		return lookup.get(id);
	}

	static {
		for (InPolisStatusEnum d : InPolisStatusEnum.values()) {
			lookup.put(d.getKey(), d);
		}
	}

}
