package svc.amfs.product.model;

/**
 * A form that applies to a plan code (for example FORM_REINSTATEMENT).
 */
public class FormMapping {
	private String formCode;

	public FormMapping(String formCode) {
		this.formCode = formCode;
	}

	public String getFormCode() {
		return formCode;
	}
}
