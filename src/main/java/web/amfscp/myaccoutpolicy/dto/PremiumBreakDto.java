/*
 * Holds one row of plan data (codes, dates, amounts and status) as ten strings, built from a
 * positional Object[] row or through setters. Dates and amounts stay in the row's text form, with
 * no parsing or validation. There are no equals or hashCode overrides, so instances compare by
 * identity.
 */
package web.amfscp.myaccoutpolicy.dto;

public class PremiumBreakDto {

	private String planCd;
	private String planType;
	private String planEffDate;
	private String planExpDate;
	private String planSi;
	private String modalPrem;
	private String planStatus;
	private String classCd;
	private String modalLoad;
	private String termDate;

	public String getPlanSi() {
		return planSi;
	}

	public void setPlanSi(String planSi) {
		this.planSi = planSi;
	}

	public String getPlanCd() {
		return planCd;
	}

	public void setPlanCd(String planCd) {
		this.planCd = planCd;
	}

	public String getPlanType() {
		return planType;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

	public String getPlanEffDate() {
		return planEffDate;
	}

	public void setPlanEffDate(String planEffDate) {
		this.planEffDate = planEffDate;
	}

	public String getPlanExpDate() {
		return planExpDate;
	}

	public void setPlanExpDate(String planExpDate) {
		this.planExpDate = planExpDate;
	}

	public String getModalPrem() {
		return modalPrem;
	}

	public void setModalPrem(String modalPrem) {
		this.modalPrem = modalPrem;
	}

	public String getPlanStatus() {
		return planStatus;
	}

	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}

	public String getClassCd() {
		return classCd;
	}

	public void setClassCd(String classCd) {
		this.classCd = classCd;
	}

	public String getModalLoad() {
		return modalLoad;
	}

	public void setModalLoad(String modalLoad) {
		this.modalLoad = modalLoad;
	}

	public String getTermDate() {
		return termDate;
	}

	public void setTermDate(String termDate) {
		this.termDate = termDate;
	}

	/**
	 * planSi is printed last, matching its last position in the row, even though it is the fifth
	 * field declared.
	 */
	@Override
	public String toString() {
		return "PremiumBreakDto [planCd=" + planCd + ", planType=" + planType + ", planEffDate=" + planEffDate
				+ ", planExpDate=" + planExpDate + ", modalPrem=" + modalPrem + ", planStatus=" + planStatus
				+ ", classCd=" + classCd + ", modalLoad=" + modalLoad + ", termDate=" + termDate + ", planSi=" + planSi
				+ "]";
	}

	public PremiumBreakDto() {
		super();
	}

	/**
	 * Reads positions 0 to 9 in the order planCd, planType, planEffDate, planExpDate, modalPrem,
	 * planStatus, classCd, modalLoad, termDate, planSi, so the array needs at least ten elements.
	 * Each null element becomes the text "null".
	 */
	public PremiumBreakDto(Object[] objects) {
		this.planCd = String.valueOf(objects[0]);
		this.planType = String.valueOf(objects[1]);
		this.planEffDate = String.valueOf(objects[2]);
		this.planExpDate = String.valueOf(objects[3]);
		this.modalPrem = String.valueOf(objects[4]);
		this.planStatus = String.valueOf(objects[5]);
		this.classCd = String.valueOf(objects[6]);
		this.modalLoad = String.valueOf(objects[7]);
		this.termDate = String.valueOf(objects[8]);
		// planSi comes from index 9, not from the position next to planExpDate, so the row order
		// differs from the field order.
		this.planSi = String.valueOf(objects[9]);

	}

}
