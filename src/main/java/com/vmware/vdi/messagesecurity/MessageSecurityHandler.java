package com.vmware.vdi.messagesecurity;

import java.security.PublicKey;

/**
 * WrappedMessageSecurityHandler implements this by fixing the mode and, when given, the level. It
 * passes every other call to another handler.
 */
public interface MessageSecurityHandler {
   
   public enum MSSecMode {
      ON, OFF, MIXED, ENHANCED
   }
   
   public enum MSSecLevel {
      NOTSET, WAITING_FOR_BUS_RESTARTS, PENDING_ENHANCED, ENHANCED, LEAVING_ENHANCED
   }
   
   MSSecMode getMode();
   
   MSSecLevel getLevel();
   
   PublicKey getBrokerPublicKey();
   
   String getBrokerPublicKeyString();
   
   MessageSecurityKeyStore getKeyStore();

   /**
    * Checks a signature against the keys associated with the specified identity.
    * @param identity      The identity the signature is claimed to belong to.
    * @param signature     The signature to check.
    * @return              <code>true</code> if the signature is confirmed to belong to <b>identity</b>.
    */
   boolean checkIdentity(String identity, String signature);
}
