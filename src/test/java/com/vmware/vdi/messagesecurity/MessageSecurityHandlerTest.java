/*
 * Checks the process-wide handler from JMSMessageSecurity and the wrapper built over it. The
 * handler verifies a SHA256withRSA signature of the identity text against that identity's stored
 * key and turns every kind of bad input into false. The wrapper replaces mode and level but shares
 * the key store and broker key. Keys added here stay in the shared store for the rest of the JVM.
 */
package com.vmware.vdi.messagesecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import com.vmware.vdi.messagesecurity.MessageSecurityHandler.MSSecLevel;
import com.vmware.vdi.messagesecurity.MessageSecurityHandler.MSSecMode;

class MessageSecurityHandlerTest {

   private static String sign(final String text, final PrivateKey key) throws Exception {
      final Signature signer = Signature.getInstance("SHA256withRSA");
      signer.initSign(key);
      signer.update(text.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(signer.sign());
   }

   @Test
   void checkIdentityVerifiesTheSignatureAgainstTheIdentitysKey() throws Exception {
      final MessageSecurityHandler handler = JMSMessageSecurity.getHandler();
      // Repeated calls return the same handler instance.
      assertSame(handler, JMSMessageSecurity.getHandler());
      final KeyPair pair = JMSMessageSecurity.makeKeyPair();
      handler.getKeyStore().addPublicKey(new Identity("agent/check-1"), pair.getPublic());
      final String signature = sign("agent/check-1", pair.getPrivate());

      assertTrue(handler.checkIdentity("agent/check-1", signature));
      // A valid signature from an unregistered key fails.
      assertFalse(handler.checkIdentity("agent/check-1", sign("agent/check-1", JMSMessageSecurity.makeKeyPair().getPrivate())));
      // The key is right, but the signed text differs from the identity checked.
      assertFalse(handler.checkIdentity("agent/check-1", sign("agent/check-2", pair.getPrivate())));
      // No key is stored for this identity, so the check stops at the null key.
      assertFalse(handler.checkIdentity("agent/unknown", sign("agent/unknown", pair.getPrivate())));
      // Text that is not an identity fails to parse and is caught as false.
      assertFalse(handler.checkIdentity("no identity", signature));
      // The Base64 decoder rejects this text, and the exception becomes false.
      assertFalse(handler.checkIdentity("agent/check-1", "not base64!"));
      // A null signature is caught as false instead of throwing.
      assertFalse(handler.checkIdentity("agent/check-1", null));
   }

   @Test
   void wrapperSetsModeAndLevelAndHandsOnTheRest() throws Exception {
      final MessageSecurityHandler handler = JMSMessageSecurity.getHandler();
      assertEquals(MSSecMode.ON, handler.getMode());
      // The one-argument constructor leaves the level at NOTSET.
      final MessageSecurityHandler wrapped = new WrappedMessageSecurityHandler(MSSecMode.ENHANCED);
      assertEquals(MSSecMode.ENHANCED, wrapped.getMode());
      assertEquals(MSSecLevel.NOTSET, wrapped.getLevel());
      assertEquals(MSSecLevel.PENDING_ENHANCED, new WrappedMessageSecurityHandler(MSSecMode.MIXED, MSSecLevel.PENDING_ENHANCED).getLevel());
      // Both handlers use the very same key store object.
      assertSame(handler.getKeyStore(), wrapped.getKeyStore());

      // With no broker key stored, the string form is null, not an exception.
      assertNull(handler.getBrokerPublicKeyString());
      final KeyPair broker = JMSMessageSecurity.makeKeyPair();
      handler.getKeyStore().addPublicKey(MessageSecurityKeyStore.BrokerIdentity, broker.getPublic());
      // A broker key added through the shared handler is visible through the wrapper.
      assertSame(broker.getPublic(), wrapped.getBrokerPublicKey());
      assertEquals(JMSMessageSecurity.keyToString(broker.getPublic()), wrapped.getBrokerPublicKeyString());
   }
}
