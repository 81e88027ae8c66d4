/*
 * Holds one public key, set at construction and returned as-is by getPublicKey.
 */
package com.vmware.vdi.messagesecurity;

import java.security.PublicKey;

public class MessageSecurityEncryptionKey {

	protected PublicKey key;
	
	public MessageSecurityEncryptionKey(final PublicKey key) {
		this.key = key;
	}
	
	public PublicKey getPublicKey() {
		return this.key;
	}
	
}
