/*
 * Checked MessageSecurityException subtype for an unknown identity, with message and
 * optional-cause constructors.
 */
package com.vmware.vdi.messagesecurity;

public class UnknownIdentity extends MessageSecurityException {
	private static final long serialVersionUID = 1L;

	public UnknownIdentity(String message) {
		super(message);
	}

	public UnknownIdentity(String message, Throwable cause) {
		super(message, cause);
	}
}
