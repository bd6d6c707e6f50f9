package web.amfscp.myaccoutpolicy.exception;

/**
 * A failed ePolicy summary call, with the HTTP-like status the service answered when known.
 */
public class PolicySummaryApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private int status;

	public PolicySummaryApiException(int status, String message) {
		super(message);
		this.status = status;
	}

	public PolicySummaryApiException(String message) {
		super(message);
	}

	public int getStatus() {
		return status;
	}

}
