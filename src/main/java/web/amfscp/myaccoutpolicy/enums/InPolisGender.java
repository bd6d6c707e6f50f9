/*
 * Indonesian counterpart of EnPolisGender, with the same M and F keys and Indonesian labels,
 * resolved through a static key map.
 */
package web.amfscp.myaccoutpolicy.enums;

import java.util.HashMap;
import java.util.Map;

public enum InPolisGender {

	MAN ("M", "M [Pria]"),
	FEMALE ("F", "F [Wanita]");
	
	private String key;
	private String value;
	
	private InPolisGender(String key, String value) {
        this.value = value;
        this.key = key;
    }
	
	public String getKey() {
		return key;
	}
	
	public String getValue() {
		return value;
	}
	
	private static final Map<String, InPolisGender> lookup = new HashMap<>();

    /**
     * Matches keys exactly, so a lowercase or unknown code returns null rather than a default.
     */
    public static InPolisGender get(String id) {
        return lookup.get(id);
    }

    static {
        for (InPolisGender d : InPolisGender.values()) {
            lookup.put(d.getKey(), d);
        }
    }
	
}
