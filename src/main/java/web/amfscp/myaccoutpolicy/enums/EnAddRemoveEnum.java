/*
 * Pairs the keys ADD and REMOVE with English action labels, and resolves a key string back to its
 * constant through a static map filled once at class load.
 */
package web.amfscp.myaccoutpolicy.enums;

import java.util.HashMap;
import java.util.Map;

public enum EnAddRemoveEnum {
	
	ADD("ADD","Add Policy Number"),
	REMOVE("REMOVE","Remove Policy Number");

	private String key;
	private String value;
	
	private EnAddRemoveEnum(String key, String value) {
        this.value = value;
        this.key = key;
    }
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
	
	private static final Map<String, EnAddRemoveEnum> lookup = new HashMap<>();

    /**
     * Matches keys exactly and case-sensitively, so "add" or any other unknown key gives null.
     */
    public static EnAddRemoveEnum get(String id) {
        return lookup.get(id);
    }

    static {
        for (EnAddRemoveEnum d : EnAddRemoveEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }
	
}
