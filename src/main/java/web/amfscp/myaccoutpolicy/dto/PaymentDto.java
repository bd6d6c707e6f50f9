/*
 * Carries one payment record as five strings, filled either by setters or from a positional
 * Object[] row. There is no equals or hashCode override, so instances compare by identity.
 */
package web.amfscp.myaccoutpolicy.dto;

public class PaymentDto {

	private String paymentMt;
	private String paymentTy;
	private String paymentSd;
	private String paymentDd;
	private String paymentAmt;

	public String getPaymentMt() {
		return paymentMt;
	}

	public void setPaymentMt(String paymentMt) {
		this.paymentMt = paymentMt;
	}

	public String getPaymentTy() {
		return paymentTy;
	}

	public void setPaymentTy(String paymentTy) {
		this.paymentTy = paymentTy;
	}

	public String getPaymentSd() {
		return paymentSd;
	}

	public void setPaymentSd(String paymentSd) {
		this.paymentSd = paymentSd;
	}

	public String getPaymentDd() {
		return paymentDd;
	}

	public void setPaymentDd(String paymentDd) {
		this.paymentDd = paymentDd;
	}

	public String getPaymentAmt() {
		return paymentAmt;
	}

	public void setPaymentAmt(String paymentAmt) {
		this.paymentAmt = paymentAmt;
	}

	@Override
	public String toString() {
		return "PaymentDto [paymentMt=" + paymentMt + ", paymentTy=" + paymentTy + ", paymentSd=" + paymentSd
				+ ", paymentDd=" + paymentDd + ", paymentAmt=" + paymentAmt + "]";
	}

	public PaymentDto() {
		super();
	}

	/**
	 * Positions 0 to 4 map, in order, to paymentMt, paymentTy, paymentSd, paymentDd and
	 * paymentAmt. Fewer than five elements throws ArrayIndexOutOfBoundsException, and
	 * String.valueOf turns a null element into the text "null".
	 */
	public PaymentDto(Object[] objects) {
		this.paymentMt = String.valueOf(objects[0]);
		this.paymentTy = String.valueOf(objects[1]);
		this.paymentSd = String.valueOf(objects[2]);
		this.paymentDd = String.valueOf(objects[3]);
		this.paymentAmt = String.valueOf(objects[4]);
	}
}
