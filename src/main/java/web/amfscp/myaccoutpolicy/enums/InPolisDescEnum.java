/*
 * Holds Indonesian-language explanatory messages for the same status codes used by
 * EnPolisDescEnum. get resolves a code through a static map that is filled once after all
 * constants exist, and it returns null for an unlisted code.
 */
package web.amfscp.myaccoutpolicy.enums;

import java.util.HashMap;
import java.util.Map;

public enum InPolisDescEnum {

	PREMIUM("1", "Aktif - Anda dapat menikmati perlindungan asuransi Example Insurance."), 
	LAPSED("4", "Lapse / Polis Tidak Aktif karena pembayaran premi terhenti. Segera pulihkan Polis Anda agar dapat menikmati perlindungan asuransi "
			+ "Example Insurance."),
	AUTOSURRENDER("9", "Autosurrender/ Polis tidak aktif setelah periode waktu tertentu sesuai dengan ketentuan polis. "
			+ "Segera pulihkan kembali Polis Anda untuk mendapatkan perlindungan asuransi menyeluruh dari Example Insurance."), 
	SURRENDERED("7", "Surrender / Polis Tidak Aktif karena Anda sudah melakukan penutupan polis, sehingga Anda tidak dapat menikmati "
			+ "perlindungan asuransi Example Insurance."), 
	/**
	 * RENEWAL (E) and SURRENDERED (7) differ only slightly in wording, so both codes show nearly
	 * the same message.
	 */
	RENEWAL("E", "Surrender / Polis Tidak Aktif karena Anda sudah melakukan penutupan polis, sehingga saat ini Anda tidak dapat menikmati perlindungan "
			+ "asuransi  Example Insurance."), 
	INSUREDDEAD("8", "Polis Tidak Aktif karena pemegang polis telah meninggal dunia."), 
	WAIWED("B", "Polis Aktif meskipun pemegang polis telah meninggal dunia."), 
	MATURED("3", "Status polis: Tidak Aktif karena polis telah mencapai batas waktu maksimum perlindungan, sehingga saat ini Anda tidak tidak dapat menikmati "
			+ "perlindungan asuransi  Example Insurance."), 
	EXTENDED("F", "Polis Aktif sehingga saat ini Anda dapat menikmati perlindungan asuransi  Example Insurance. Harap lakukan pembayaran premi tepat "
			+ "waktu agar Polis Anda tetap aktif."), 
	CANCELLATION("Z", "Polis Tidak Aktif karena dibatalkan pada masa bebas lihat (cooling off period), sehingga Anda belum dapat menikmati perlindungan "
			+ "asuransi  Example Insurance."),
	CANCEL("I","Policy Cancelled");		
	;
	 

	private String key;
	private String value;

	private InPolisDescEnum(String key, String value) {
		this.value = value;
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	private static final Map<String, InPolisDescEnum> lookup = new HashMap<>();

	public static InPolisDescEnum get(String id) {
		return lookup.get(id);
	}

	static {
		// lookup is declared above this block, so the map already exists when the loop fills it.
		for (InPolisDescEnum d : InPolisDescEnum.values()) {
			lookup.put(d.getKey(), d);
		}
	}

}
