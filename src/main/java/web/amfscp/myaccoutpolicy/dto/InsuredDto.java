/*
 * Carries one insured person's seven values as plain strings. Setters store what they are given
 * and getters return it, with no check or conversion.
 */
package web.amfscp.myaccoutpolicy.dto;

/**
 * One insured person of a policy, as shown by insured_detail.jsp.
 */
public class InsuredDto {
	private String depNo;
	/**
	 * PolicyDetailTest compares names exactly, double spaces included, as in BUDI  SANTOSO.
	 */
	private String name;
	private String idNo;
	private String gender;
	private String placeBirth;
	/**
	 * Email and mobile are stored as given, and nothing here checks their format.
	 */
	private String email;
	private String mobile;

	public String getDepNo() {
		return depNo;
	}

	public void setDepNo(String depNo) {
		this.depNo = depNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPlaceBirth() {
		return placeBirth;
	}

	public void setPlaceBirth(String placeBirth) {
		this.placeBirth = placeBirth;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String toString() {
		// Builds the text from all seven fields, and a null field prints as null.
		return "InsuredDto [depNo=" + depNo + ", name=" + name + ", idNo=" + idNo + ", gender=" + gender + ", placeBirth=" + placeBirth + ", email=" + email + ", mobile=" + mobile + "]";
	}

}
