/*
 * Keeps the local party's identity, its signing private key and its encryption key pair. It also
 * keeps two maps from Identity to other parties' public keys, one for signature keys and one for
 * encryption keys. Map lookups rely on Identity.equals, so any spelling that normalizes to the
 * same type and name finds the same entry. Each setter and add method rejects a null identity or
 * key with MessageSecurityException, while the getters return null when nothing was stored.
 */
package com.vmware.vdi.messagesecurity;

import com.vmware.vdi.logger.Logger;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

public class MessageSecurityKeyStore {
	public static final Logger log = Logger.getLogger(MessageSecurityKeyStore.class);
	
	/**
	 * The Identity constructor declares a checked exception, so a failure here is rethrown
	 * unchecked and would fail class initialization. The value is "broker/broker".
	 */
	public static final Identity BrokerIdentity;
	static {
		try {
			BrokerIdentity = new Identity(Identity.IdentityType.BROKER, "broker");
		} catch (MessageSecurityException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Signature keys per identity; "Agent/X" and "agent/x" share one entry.
	 */
	private Map<Identity, PublicKey> publicKeys = new HashMap<Identity, PublicKey>();
	private Map<Identity, PublicKey> publicEncryptionKeys = new HashMap<Identity, PublicKey>();
	protected Identity myIdentity = null;
	protected PrivateKey myPrivateKey = null;
	protected PrivateKey myPrivateEncryptionKey = null;
	protected PublicKey myPublicEncryptionKey = null;
	protected String myPublicEncryptionKeyString = null;
	
	/**
	 * With forProducer true, an encryption key pair is generated at once and both halves plus the
	 * string form are stored. A failure is logged and rethrown as RuntimeException. With false,
	 * the encryption fields stay null until set.
	 */
	public MessageSecurityKeyStore(boolean forProducer) {
	    if (forProducer) {
	        try {
	            this.setMyEncryptionKeys(JMSMessageSecurity.makeEncryptionKeyPair());
	        } catch (Exception e) {
	            log.error("Failed to make encryption keys: " + e, e);
	            throw new RuntimeException("Failed to make encryption keys: " + e, e);
	        }
	    }
	}
	
	public MessageSecurityKeyStore() {
	    // The no-argument form is the producer form, so it always generates encryption keys.
	    this(true);
	}
	
	public void refresh() {
		// Only the signature-key map is cleared; encryption keys and the local party's own keys
		// are kept.
		publicKeys.clear();
	}
	
	public void addPublicKey(final Identity identity, final PublicKey key) throws MessageSecurityException {
	   if (identity == null) {
	      throw new MessageSecurityException("Invalid identity");
	   }
	   if (key == null) {
         throw new MessageSecurityException("Invalid key");
	   }
		// An equal identity replaces the previous key.
		publicKeys.put(identity, key);
	}
	
	public PublicKey getPublicKey(final Identity identity) throws MessageSecurityException {
       if (identity == null) {
          throw new MessageSecurityException("Invalid identity");
       }
       // An unknown identity yields null, not an exception.
       return publicKeys.get(identity);
    }
   
	public Identity getMyIdentity() {
	   return myIdentity;
   }
	
	/**
	 * Returns null for a string that does not parse, logging the reason only at debug level.
	 */
	protected Identity lookupIdentity(final String identitystring) {
		try {
			return new Identity(identitystring);
		} catch (MessageSecurityException e) {
			if (log.isDebugEnabled()) {
				log.debug("Could not construct Identity of " + identitystring + ".  " + e.getMessage());
			}
		}
		return null;
	}
   
   public void setMyIdentity(final Identity identity) throws MessageSecurityException {
      if (identity == null) {
         throw new MessageSecurityException("Invalid identity");
      }
      this.myIdentity = identity;
   }

   public PrivateKey getMyPrivateKey() {
      return myPrivateKey;
   }

   public void setMyPrivateKey(final PrivateKey key) throws MessageSecurityException {
      if (key == null) {
         throw new MessageSecurityException("Invalid key");
      }
      this.myPrivateKey = key;
   }
   
   public void setMyEncryptionKeys(final KeyPair pair) throws MessageSecurityException {
      // The private half is stored first, so if the public half is null the exception comes after
      // the private key has already been replaced.
      setMyPrivateEncryptionKey(pair.getPrivate());
      setMyPublicEncryptionKey(pair.getPublic());
   }

   public void setMyPublicEncryptionKey(final PublicKey key) throws MessageSecurityException {
      if (key == null) {
			throw new MessageSecurityException("Invalid key");
      }
      this.myPublicEncryptionKey = key;
      // The encoded string is cached together with the key so that getPublicEncryptionKeyString
      // never re-encodes and stays in step with the key.
      this.myPublicEncryptionKeyString = JMSMessageSecurity.keyToString(key);
   }

   public void setMyPrivateEncryptionKey(final PrivateKey key) throws MessageSecurityException {
      if (key == null) {
         throw new MessageSecurityException("Invalid key");
      }
      this.myPrivateEncryptionKey = key;
   }
   
	public void addPublicEncryptionKey(final Identity identity, final PublicKey key) throws MessageSecurityException {
		if (identity == null) {
			throw new MessageSecurityException("Invalid identity");
		}
		if (key == null) {
			throw new MessageSecurityException("Invalid key");
		}
		publicEncryptionKeys.put(identity, key);
	}
	
	public PublicKey getPublicEncryptionKey(final Identity identity) throws MessageSecurityException {
		if (identity == null) {
			throw new MessageSecurityException("Missing identity");
		}
		return publicEncryptionKeys.get(identity);
	}
	
	public PublicKey getPublicEncryptionKey(final String identity) throws MessageSecurityException {
		// An unparseable identity string gives null instead of an exception; a parseable one is
		// looked up by its normalized form.
		final Identity i = lookupIdentity(identity);
		return (i == null) ? null : getPublicEncryptionKey(i);
	}
	
	public PrivateKey getMyPrivateEncryptionKey() {
		return myPrivateEncryptionKey;
	}
	
	public PublicKey getMyPublicEncryptionKey() {
		return myPublicEncryptionKey;
	}
	
	/**
	 * Returns the cached encoding, which is null for a non-producer store until
	 * setMyPublicEncryptionKey is called.
	 */
	public String getPublicEncryptionKeyString() {
		return myPublicEncryptionKeyString;
	}
}
