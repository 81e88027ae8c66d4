/*
 * Checked MessageSecurityException subtype for an invalid signature, with message and
 * optional-cause constructors.
 */
package com.vmware.vdi.messagesecurity;

public class SignatureInvalid extends MessageSecurityException {
	private static final long serialVersionUID = 1L;

	public SignatureInvalid(String message) {
		super(message);
	}

	public SignatureInvalid(String message, Throwable cause) {
		super(message, cause);
	}
}
