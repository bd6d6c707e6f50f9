/*
 * Carries one claim row with every value held as a string, filled either through setters or from a
 * positional Object array; statusClass is stored like any other field, and toString lists all
 * eleven values for logging.
 */
package web.amfscp.myaccoutpolicy.dto;

public class ClaimDto {
	private String claimNo;
	private String claimType;
	private String claimPlan;
	private String subDt;
	private String approveDt;
	private String claimAmt;
	private String status1;
	private String status2;
	private String progressCode;
	private String progressDesc;
	private String statusClass;
	public String getClaimNo() {
		return claimNo;
	}
	public void setClaimNo(String claimNo) {
		this.claimNo = claimNo;
	}
	public String getClaimType() {
		return claimType;
	}
	public void setClaimType(String claimType) {
		this.claimType = claimType;
	}
	public String getClaimPlan() {
		return claimPlan;
	}
	public void setClaimPlan(String claimPlan) {
		this.claimPlan = claimPlan;
	}
	public String getSubDt() {
		return subDt;
	}
	public void setSubDt(String subDt) {
		this.subDt = subDt;
	}
	public String getApproveDt() {
		return approveDt;
	}
	public void setApproveDt(String approveDt) {
		this.approveDt = approveDt;
	}
	public String getClaimAmt() {
		return claimAmt;
	}
	public void setClaimAmt(String claimAmt) {
		this.claimAmt = claimAmt;
	}
	public String getStatus1() {
		return status1;
	}
	public void setStatus1(String status1) {
		this.status1 = status1;
	}
	public String getStatus2() {
		return status2;
	}
	public void setStatus2(String status2) {
		this.status2 = status2;
	}
	public String getProgressCode() {
		return progressCode;
	}
	public void setProgressCode(String progressCode) {
		this.progressCode = progressCode;
	}
	public String getProgressDesc() {
		return progressDesc;
	}
	public void setProgressDesc(String progressDesc) {
		this.progressDesc = progressDesc;
	}
	public String getStatusClass() {
		return statusClass;
	}
	public void setStatusClass(String statusClass) {
		this.statusClass = statusClass;
	}
	
	@Override
	public String toString() {
		return "ClaimDto [claimNo=" + claimNo + ", claimType=" + claimType + ", claimPlan=" + claimPlan + ", subDt="
				+ subDt + ", approveDt=" + approveDt + ", claimAmt=" + claimAmt + ", status1=" + status1 + ", status2="
				+ status2 + ", progressCode=" + progressCode + ", progressDesc=" + progressDesc + ", statusClass="
				+ statusClass + "]";
	}
	
	/**
	 * Leaves every field null, ready to be filled through the setters.
	 */
	public ClaimDto() {
		
	}
	
	/**
	 * Positions 0 to 10 map to the fields in declaration order, from claimNo to statusClass. Fewer
	 * than eleven elements throws ArrayIndexOutOfBoundsException, and extra elements are ignored.
	 * String.valueOf stores a null element as the text "null", so a missing approval date at index
	 * 4 makes getApproveDt return "null" rather than null. Numbers such as the claim amount keep
	 * whatever text form their object gives, for example 1500.0 for a Double.
	 */
	public ClaimDto(Object[] objects) {
		
		this.claimNo = String.valueOf(objects[0]);
		this.claimType = String.valueOf(objects[1]);
		this.claimPlan = String.valueOf(objects[2]);
		this.subDt = String.valueOf(objects[3]);
		this.approveDt = String.valueOf(objects[4]);
		this.claimAmt = String.valueOf(objects[5]);
		this.status1 = String.valueOf(objects[6]);
		this.status2 = String.valueOf(objects[7]);
		this.progressCode = String.valueOf(objects[8]);
		this.progressDesc = String.valueOf(objects[9]);
		this.statusClass = String.valueOf(objects[10]);
	}
	
}
