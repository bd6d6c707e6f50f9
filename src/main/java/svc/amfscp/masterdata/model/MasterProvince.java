package svc.amfscp.masterdata.model;

import java.util.Comparator;

/**
 * One level of the address list: a province, or a province down to its city, subdistrict, village
 * or postal code. The levels below the one asked for are null.
 */
public class MasterProvince implements Comparable<MasterProvince> {
	private static final Comparator<String> TEXT = Comparator.nullsFirst(Comparator.naturalOrder());
	private static final Comparator<MasterProvince> ORDER = Comparator.comparing(MasterProvince::getProvince, TEXT)
			.thenComparing(MasterProvince::getCity, TEXT).thenComparing(MasterProvince::getSubdistrict, TEXT)
			.thenComparing(MasterProvince::getVillage, TEXT).thenComparing(MasterProvince::getPostalCode, TEXT);

	private String province;
	private String city;
	private String subdistrict;
	private String village;
	private String postalCode;

	public MasterProvince(String province, String city, String subdistrict, String village, String postalCode) {
		this.province = province;
		this.city = city;
		this.subdistrict = subdistrict;
		this.village = village;
		this.postalCode = postalCode;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getSubdistrict() {
		return subdistrict;
	}

	public String getVillage() {
		return village;
	}

	public String getPostalCode() {
		return postalCode;
	}

	@Override
	public int compareTo(MasterProvince other) {
		return ORDER.compare(this, other);
	}
}
