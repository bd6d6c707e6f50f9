/*
 * Holds one beneficiary's values as display text. Setters store what they are given and getters
 * return it unchanged.
 */
package web.amfscp.myaccoutpolicy.dto;

/**
 * One beneficiary of a policy, as shown by benef_detail.jsp.
 */
public class BeneficiaryDto {
	private String name;
	private String placeBirth;
	private String dateBirth;
	private String gender;
	/**
	 * Holds the shown relation text, such as Wife, Child or Husband in PolicyDetailTest.
	 */
	private String relation;
	/**
	 * Kept as text with its sign, for example 50%, 33.33% and 16.67% for three beneficiaries
	 * summing to 100.
	 */
	private String percentage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlaceBirth() {
		return placeBirth;
	}

	public void setPlaceBirth(String placeBirth) {
		this.placeBirth = placeBirth;
	}

	public String getDateBirth() {
		return dateBirth;
	}

	public void setDateBirth(String dateBirth) {
		this.dateBirth = dateBirth;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	@Override
	public String toString() {
		// Null fields print as the word null.
		return "BeneficiaryDto [name=" + name + ", placeBirth=" + placeBirth + ", dateBirth=" + dateBirth + ", gender=" + gender + ", relation=" + relation + ", percentage=" + percentage + "]";
	}

}
