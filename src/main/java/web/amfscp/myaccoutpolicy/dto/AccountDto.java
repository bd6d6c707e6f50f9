/*
 * Carries one account row with every value held as a string, filled either through setters or in
 * one step from a positional Object array, with toString listing all fields for logging.
 */
package web.amfscp.myaccoutpolicy.dto;

public class AccountDto {
	
	private String accName;
	private String accNo;
	private String effDate;
	private String expDate;
	private String accType;
	private String accStatus;
	private String collBank;
	private String brach;
	private String rejectCd;
	private String rejectDt;
	
	
	public String getAccName() {
		return accName;
	}
	public void setAccName(String accName) {
		this.accName = accName;
	}
	public String getAccNo() {
		return accNo;
	}
	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}
	public String getEffDate() {
		return effDate;
	}
	public void setEffDate(String effDate) {
		this.effDate = effDate;
	}
	public String getExpDate() {
		return expDate;
	}
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}
	public String getAccType() {
		return accType;
	}
	public void setAccType(String accType) {
		this.accType = accType;
	}
	public String getAccStatus() {
		return accStatus;
	}
	public void setAccStatus(String accStatus) {
		this.accStatus = accStatus;
	}
	public String getCollBank() {
		return collBank;
	}
	public void setCollBank(String collBank) {
		this.collBank = collBank;
	}
	public String getBrach() {
		return brach;
	}
	public void setBrach(String brach) {
		this.brach = brach;
	}
	public String getRejectCd() {
		return rejectCd;
	}
	public void setRejectCd(String rejectCd) {
		this.rejectCd = rejectCd;
	}
	public String getRejectDt() {
		return rejectDt;
	}
	public void setRejectDt(String rejectDt) {
		this.rejectDt = rejectDt;
	}
	/**
	 * Null fields appear as the text null in this output.
	 */
	@Override
	public String toString() {
		return "AccountDto [accName=" + accName + ", accNo=" + accNo + ", effDate=" + effDate + ", expDate=" + expDate
				+ ", accType=" + accType + ", accStatus=" + accStatus + ", collBank=" + collBank + ", brach=" + brach
				+ ", rejectCd=" + rejectCd + ", rejectDt=" + rejectDt + "]";
	}
	
	/**
	 * Leaves every field null, ready to be filled through the setters.
	 */
	public AccountDto() {
		
	}
	
	/**
	 * Positions 0 to 9 map to the fields in declaration order, accName first and rejectDt last.
	 * The array needs at least ten elements or an ArrayIndexOutOfBoundsException is thrown, and
	 * extra elements are ignored. String.valueOf turns a null element into the text "null", not a
	 * null field, so {"A", null, ...} leaves accNo equal to "null".
	 */
	public AccountDto(Object[] objects) {
		this.accName = String.valueOf(objects[0]);
		this.accNo = String.valueOf(objects[1]);
		this.effDate = String.valueOf(objects[2]);
		this.expDate = String.valueOf(objects[3]);
		this.accType = String.valueOf(objects[4]);
		this.accStatus = String.valueOf(objects[5]);
		this.collBank = String.valueOf(objects[6]);
		this.brach = String.valueOf(objects[7]);
		this.rejectCd = String.valueOf(objects[8]);
		this.rejectDt = String.valueOf(objects[9]);
	}
	
}
