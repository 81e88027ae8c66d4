/*
 * Checks the key store's rules. Signing keys and encryption keys are kept per identity, and
 * lookups find the same key for any casing of the identity. Refresh drops signing keys but keeps
 * encryption keys. The false constructor argument means the store has no own encryption pair,
 * while the no-argument form makes one. Own identity and private key round trip, and every null
 * identity or key is refused.
 */
package com.vmware.vdi.messagesecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPair;

import org.junit.jupiter.api.Test;

class MessageSecurityKeyStoreTest {

   @Test
   void keepsKeysPerIdentity() throws Exception {
      // With false, the store makes no own encryption key pair, as the second test shows.
      final MessageSecurityKeyStore store = new MessageSecurityKeyStore(false);
      final Identity agent = new Identity("agent/a1");
      final KeyPair signing = JMSMessageSecurity.makeKeyPair();
      final KeyPair encryption = JMSMessageSecurity.makeEncryptionKeyPair();
      store.addPublicKey(agent, signing.getPublic());
      store.addPublicEncryptionKey(agent, encryption.getPublic());

      // A differently cased identity is equal to the stored one, so it finds the same key.
      assertSame(signing.getPublic(), store.getPublicKey(new Identity("AGENT/A1")));
      assertNull(store.getPublicKey(new Identity("agent/a2")));
      assertSame(encryption.getPublic(), store.getPublicEncryptionKey(agent));
      // String lookups are parsed into an identity first, so "agent/A1" matches too.
      assertSame(encryption.getPublic(), store.getPublicEncryptionKey("agent/A1"));
      // Text that is not an identity gives null, while a null Identity throws, as checked below.
      assertNull(store.getPublicEncryptionKey("not an identity"));

      // Refresh clears signing keys and leaves encryption keys in place.
      store.refresh();
      assertNull(store.getPublicKey(agent));
      assertSame(encryption.getPublic(), store.getPublicEncryptionKey(agent));
   }

   @Test
   void keepsItsOwnIdentityAndKeys() throws Exception {
      assertNull(new MessageSecurityKeyStore(false).getMyPublicEncryptionKey());
      final MessageSecurityKeyStore store = new MessageSecurityKeyStore();
      assertNotNull(store.getMyPrivateEncryptionKey());
      // The string form is keyToString of the store's own public encryption key.
      assertEquals(JMSMessageSecurity.keyToString(store.getMyPublicEncryptionKey()), store.getPublicEncryptionKeyString());

      final KeyPair pair = JMSMessageSecurity.makeKeyPair();
      store.setMyIdentity(new Identity("endpoint/e1"));
      store.setMyPrivateKey(pair.getPrivate());
      assertEquals(new Identity("endpoint/e1"), store.getMyIdentity());
      assertSame(pair.getPrivate(), store.getMyPrivateKey());
   }

   @Test
   void refusesNullIdentitiesAndKeys() throws Exception {
      final MessageSecurityKeyStore store = new MessageSecurityKeyStore(false);
      final Identity agent = new Identity("agent/a1");
      final KeyPair pair = JMSMessageSecurity.makeKeyPair();
      // Every setter and getter below refuses a null identity or key with MessageSecurityException
      // instead of storing or returning null.
      assertThrows(MessageSecurityException.class, () -> store.addPublicKey(null, pair.getPublic()));
      assertThrows(MessageSecurityException.class, () -> store.addPublicKey(agent, null));
      assertThrows(MessageSecurityException.class, () -> store.getPublicKey(null));
      assertThrows(MessageSecurityException.class, () -> store.addPublicEncryptionKey(null, pair.getPublic()));
      assertThrows(MessageSecurityException.class, () -> store.addPublicEncryptionKey(agent, null));
      assertThrows(MessageSecurityException.class, () -> store.getPublicEncryptionKey((Identity) null));
      assertThrows(MessageSecurityException.class, () -> store.setMyIdentity(null));
      assertThrows(MessageSecurityException.class, () -> store.setMyPrivateKey(null));
      assertThrows(MessageSecurityException.class, () -> store.setMyPublicEncryptionKey(null));
      assertThrows(MessageSecurityException.class, () -> store.setMyPrivateEncryptionKey(null));
   }
}
