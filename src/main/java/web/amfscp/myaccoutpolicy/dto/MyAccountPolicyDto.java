/*
 * Holds one policy row as text for display. Five values come from a positional Object[] row, and
 * the two URLs and the sum insured are filled only through setters. Every field is a String, so
 * amounts and codes are kept exactly as given and never parsed. equals and hashCode compare all
 * eight fields, so two instances built from the same row stop being equal once only one of them
 * gets a URL or sum insured set.
 */
package web.amfscp.myaccoutpolicy.dto;

public class MyAccountPolicyDto {

	private String policyNo;
	private String insuranceProduct;
	private String premiAmt;
	private String statusPolicy;
	private String planCd;
	/**
	 * urlDetail, urlReinstatement and sumInsured are never read from the row array, so they stay
	 * null until their setters are called.
	 */
	private String urlDetail;
	private String urlReinstatement;
	private String sumInsured;

	public String getUrlDetail() {
		return urlDetail;
	}

	public void setUrlDetail(String urlDetail) {
		this.urlDetail = urlDetail;
	}

	public String getPlanCd() {
		return planCd;
	}

	public void setPlanCd(String planCd) {
		this.planCd = planCd;
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public String getInsuranceProduct() {
		return insuranceProduct;
	}

	public void setInsuranceProduct(String insuranceProduct) {
		this.insuranceProduct = insuranceProduct;
	}

	public String getPremiAmt() {
		return premiAmt;
	}

	public void setPremiAmt(String premiAmt) {
		this.premiAmt = premiAmt;
	}

	public String getStatusPolicy() {
		return statusPolicy;
	}

	public void setStatusPolicy(String statusPolicy) {
		this.statusPolicy = statusPolicy;
	}

	public String getUrlReinstatement() {
		return urlReinstatement;
	}

	public void setUrlReinstatement(String urlReinstatement) {
		this.urlReinstatement = urlReinstatement;
	}

	public String getSumInsured() {
		return sumInsured;
	}

	public void setSumInsured(String sumInsured) {
		this.sumInsured = sumInsured;
	}

	@Override
	public String toString() {
		return "MyAccountPolicyDto [policyNo=" + policyNo + ", insuranceProduct=" + insuranceProduct + ", premiAmt="
				+ premiAmt + ", statusPolicy=" + statusPolicy + ", planCd=" + planCd + ", urlDetail=" + urlDetail
				+ ", urlReinstatement=" + urlReinstatement + ", sumInsured=" + sumInsured + "]";
	}

	public MyAccountPolicyDto() {
		super();
	}

	/**
	 * Maps row positions 0 to 4, in order, onto policyNo, insuranceProduct, premiAmt, statusPolicy
	 * and planCd. The array needs at least five elements or an ArrayIndexOutOfBoundsException is
	 * thrown. A null array throws NullPointerException, and any extra elements are ignored.
	 */
	public MyAccountPolicyDto(Object[] objects) {
		// String.valueOf turns a null element into the text "null" rather than a null field, and
		// turns any other object into its toString form, so a numeric premium of 150000 becomes
		// "150000".
		this.policyNo = String.valueOf(objects[0]);
		this.insuranceProduct = String.valueOf(objects[1]);
		this.premiAmt = String.valueOf(objects[2]);
		this.statusPolicy = String.valueOf(objects[3]);
		this.planCd = String.valueOf(objects[4]);
		
	}

	@Override
	public int hashCode() {
		// Folds all eight fields with the multiplier 31, and a null field adds 0. It has to stay
		// in step with equals, so a field added to one belongs in the other.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((insuranceProduct == null) ? 0 : insuranceProduct.hashCode());
		result = prime * result + ((planCd == null) ? 0 : planCd.hashCode());
		result = prime * result + ((policyNo == null) ? 0 : policyNo.hashCode());
		result = prime * result + ((premiAmt == null) ? 0 : premiAmt.hashCode());
		result = prime * result + ((statusPolicy == null) ? 0 : statusPolicy.hashCode());
		result = prime * result + ((sumInsured == null) ? 0 : sumInsured.hashCode());
		result = prime * result + ((urlDetail == null) ? 0 : urlDetail.hashCode());
		result = prime * result + ((urlReinstatement == null) ? 0 : urlReinstatement.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Because the class check uses getClass(), a subclass instance never equals a
		// MyAccountPolicyDto. Each field is then compared in turn, and a null field matches only
		// null.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MyAccountPolicyDto other = (MyAccountPolicyDto) obj;
		if (insuranceProduct == null) {
			if (other.insuranceProduct != null)
				return false;
		} else if (!insuranceProduct.equals(other.insuranceProduct))
			return false;
		if (planCd == null) {
			if (other.planCd != null)
				return false;
		} else if (!planCd.equals(other.planCd))
			return false;
		if (policyNo == null) {
			if (other.policyNo != null)
				return false;
		} else if (!policyNo.equals(other.policyNo))
			return false;
		if (premiAmt == null) {
			if (other.premiAmt != null)
				return false;
		} else if (!premiAmt.equals(other.premiAmt))
			return false;
		if (statusPolicy == null) {
			if (other.statusPolicy != null)
				return false;
		} else if (!statusPolicy.equals(other.statusPolicy))
			return false;
		if (sumInsured == null) {
			if (other.sumInsured != null)
				return false;
		} else if (!sumInsured.equals(other.sumInsured))
			return false;
		if (urlDetail == null) {
			if (other.urlDetail != null)
				return false;
		} else if (!urlDetail.equals(other.urlDetail))
			return false;
		if (urlReinstatement == null) {
			if (other.urlReinstatement != null)
				return false;
		} else if (!urlReinstatement.equals(other.urlReinstatement))
			return false;
		return true;
	}

	
}
