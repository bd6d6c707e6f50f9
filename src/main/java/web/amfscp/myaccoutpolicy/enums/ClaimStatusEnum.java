/*
 * Maps status codes to one of three display categories (approved, pending or reject), and get
 * resolves a code back to its constant through a static map.
 */
package web.amfscp.myaccoutpolicy.enums;

import java.util.HashMap;
import java.util.Map;

public enum ClaimStatusEnum {

	APPROVED("P","approved"),
	PENDING("S","pending"),
	REJECT("R","reject"),
	CANCEL("C","pending"),
	REJECT09("R09","pending"),
	CAP("CAP","approved"),
	LYZ("LYZ","pending"),
	APP("APP","approved"),
	PEN("PEN","pending"),
	CAN("CAN","approved"),
	REJ("REJ","reject"),	
	REV("REV","approved"),
	EXG("EXG","approved")
	;
	private String key;
	private String value;
	
	private ClaimStatusEnum(String key, String value) {
        this.value = value;
        this.key = key;
    }
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
	
	/**
	 * The map is declared before the static block, so it exists when the block fills it. get
	 * returns null for any code not listed, including a code in different letter case.
	 */
	private static final Map<String, ClaimStatusEnum> lookup = new HashMap<>();

    public static ClaimStatusEnum get(String id) {
        return lookup.get(id);
    }

    static {
        for (ClaimStatusEnum d : ClaimStatusEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }
	
	
}
