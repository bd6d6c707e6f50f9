/*
 * Holds the four delivery dates that PolicyTrackingUtil reads from the EIP, one per channel, as
 * display strings.
 */
package web.amfscp.policytracking.dto;

public class PolicyTrackingDto {
	/**
	 * Each of the four fields holds a date as dd MMM yyyy, for example 16 Jan 2023, or null when
	 * that channel has none.
	 */
	private String smsTracking;
	private String hardcopyPolicy;
	private String healthCard;
	private String emailTracking;
	
	public String getSmsTracking() {
		return smsTracking;
	}
	public void setSmsTracking(String smsTracking) {
		this.smsTracking = smsTracking;
	}
	public String getHardcopyPolicy() {
		return hardcopyPolicy;
	}
	public void setHardcopyPolicy(String hardcopyPolicy) {
		this.hardcopyPolicy = hardcopyPolicy;
	}
	public String getHealthCard() {
		return healthCard;
	}
	public void setHealthCard(String healthCard) {
		this.healthCard = healthCard;
	}
	public String getEmailTracking() {
		return emailTracking;
	}
	public void setEmailTracking(String emailTracking) {
		this.emailTracking = emailTracking;
	}
	
	@Override
	public String toString() {
		return "PolicyTrackingDto [smsTracking=" + smsTracking + ", hardcopyPolicy=" + hardcopyPolicy + ", healthCard="
				+ healthCard + ", emailTracking=" + emailTracking + "]";
	}
	
	/**
	 * Leaves every field null, which is what the caller returns when the EIP status is not 1 or
	 * the list is empty.
	 */
	public PolicyTrackingDto() {
		
	}
	
}
