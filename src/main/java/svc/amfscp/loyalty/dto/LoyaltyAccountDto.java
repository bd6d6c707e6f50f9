/*
 * Carries the user id of a loyalty account; toString prints that id.
 */
package svc.amfscp.loyalty.dto;

public class LoyaltyAccountDto {
	private long userId;

	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "LoyaltyAccountDto [userId=" + userId + "]";
	}
}
