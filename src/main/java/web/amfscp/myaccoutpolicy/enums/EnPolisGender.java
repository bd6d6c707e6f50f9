package web.amfscp.myaccoutpolicy.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * English gender labels keyed by "M" and "F".
 */
public enum EnPolisGender {

	MAN("M", "M [Man]"), FEMALE("F", "F [Female]");

	private String key;
	private String value;

	private EnPolisGender(String key, String value) {
		this.value = value;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	private static final Map<String, EnPolisGender> lookup = new HashMap<>();

	/**
	 * Only "M" and "F" resolve. Lowercase letters, other codes and null all return null.
	 */
	public static EnPolisGender get(String id) {
		return lookup.get(id);
	}

	static {
		for (EnPolisGender d : EnPolisGender.values()) {
			lookup.put(d.getKey(), d);
		}
	}

}
