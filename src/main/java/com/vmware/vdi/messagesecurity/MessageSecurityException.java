/*
 * Checked base exception for message-security failures; constructors pass the message and optional
 * cause straight through.
 */
package com.vmware.vdi.messagesecurity;

public class MessageSecurityException extends Exception {
	private static final long serialVersionUID = 1L;

	public MessageSecurityException(final String message) {
		super(message);
	}

	public MessageSecurityException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
