package api.common.amfscp.exception;

/**
 * A resource request refused by SecurityHandlerUtil.check: not signed in, or a wrong authToken.
 */
public class SecurityCheckException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecurityCheckException(String message) {
		super(message);
	}

}
