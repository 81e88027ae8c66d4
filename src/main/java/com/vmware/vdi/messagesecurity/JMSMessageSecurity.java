/*
 * Makes RSA key pairs, turns keys into Base64 text and lazily builds one process-wide handler over
 * a new MessageSecurityKeyStore. That handler checks an identity claim by looking up the public
 * key stored for the identity and verifying a SHA256withRSA signature over the identity text.
 */
package com.vmware.vdi.messagesecurity;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

/**
 * Makes and encodes the message security keys, and holds the process's message security handler.
 */
public final class JMSMessageSecurity {

   private static final String KEY_ALGORITHM = "RSA";
   private static final int KEY_SIZE = 2048;
   private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

   /**
    * Stays null until the first getHandler call and then holds the same instance for the rest of
    * the process.
    */
   private static MessageSecurityHandler handler = null;

   private JMSMessageSecurity() {
   }

   /**
    * Any provider failure is rethrown as MessageSecurityException, keeping the cause.
    */
   public static KeyPair makeKeyPair() throws MessageSecurityException {
      try {
         final KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
         generator.initialize(KEY_SIZE);
         return generator.generateKeyPair();
      } catch (Exception e) {
         throw new MessageSecurityException("Failed to make key pair: " + e.getMessage(), e);
      }
   }

   /**
    * Gives the same RSA 2048 pair as makeKeyPair, and each call makes a new pair.
    */
   public static KeyPair makeEncryptionKeyPair() throws MessageSecurityException {
      return makeKeyPair();
   }

   /**
    * Base64 of the key's standard encoded bytes, the form getBrokerPublicKeyString returns.
    */
   public static String keyToString(final Key key) {
      return Base64.getEncoder().encodeToString(key.getEncoded());
   }

   /**
    * Synchronized, so two threads making the first call still share one handler and one key store.
    */
   public static synchronized MessageSecurityHandler getHandler() {
      if (handler == null) {
         handler = new KeyStoreHandler(new MessageSecurityKeyStore());
      }
      return handler;
   }

   /**
    * The handler that checks signatures against the keys of its key store.
    */
   private static final class KeyStoreHandler implements MessageSecurityHandler {

      private final MessageSecurityKeyStore keyStore;

      KeyStoreHandler(final MessageSecurityKeyStore keyStore) {
         this.keyStore = keyStore;
      }

      @Override
      public MSSecMode getMode() {
         return MSSecMode.ON;
      }

      @Override
      public MSSecLevel getLevel() {
         return MSSecLevel.NOTSET;
      }

      @Override
      public PublicKey getBrokerPublicKey() {
         try {
            // A lookup failure is turned into null, so callers see "no broker key" the same way in
            // both cases.
            return keyStore.getPublicKey(MessageSecurityKeyStore.BrokerIdentity);
         } catch (MessageSecurityException e) {
            return null;
         }
      }

      @Override
      public String getBrokerPublicKeyString() {
         final PublicKey key = getBrokerPublicKey();
         // A missing broker key gives null instead of an exception.
         return (key == null) ? null : keyToString(key);
      }

      @Override
      public MessageSecurityKeyStore getKeyStore() {
         return keyStore;
      }

      @Override
      public boolean checkIdentity(final String identity, final String signature) {
         try {
            // The identity string is parsed and normalised only to find the key. The bytes
            // verified below are the raw string, so the signer must sign exactly the text that is
            // sent.
            final PublicKey key = keyStore.getPublicKey(new Identity(identity));
            if (key == null) {
               return false;
            }
            final Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(identity.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
         } catch (Exception e) {
            return false;
         }
      }
   }
}
