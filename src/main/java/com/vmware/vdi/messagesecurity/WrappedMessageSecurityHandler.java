/*
 * Decorates another MessageSecurityHandler. The mode is always the one fixed at construction, and
 * the level is fixed too when one was given. Key, key store and identity-check calls are forwarded
 * unchanged to the wrapped handler.
 */
package com.vmware.vdi.messagesecurity;

import java.security.PublicKey;

public class WrappedMessageSecurityHandler implements MessageSecurityHandler {
   
   private final MessageSecurityHandler handler;
   private final MSSecLevel level;
   private final MSSecMode mode;

   public WrappedMessageSecurityHandler(MSSecMode mode) {
      // Captures whatever JMSMessageSecurity.getHandler returns at construction and keeps that
      // handler.
      this(JMSMessageSecurity.getHandler(), mode);
   }
   
   public WrappedMessageSecurityHandler(MSSecMode mode, MSSecLevel level) {
      this(JMSMessageSecurity.getHandler(), mode, level);
   }
   
   public WrappedMessageSecurityHandler(MessageSecurityHandler handler, MSSecMode mode) {
      super();
      this.handler = handler;
      this.mode = mode;
      this.level = null;
   }
   
   public WrappedMessageSecurityHandler(MessageSecurityHandler handler, MSSecMode mode, MSSecLevel level) {
      super();
      this.handler = handler;
      this.mode = mode;
      this.level = level;
   }
   
   @Override
   public MSSecMode getMode() {
      return mode;
   }

   @Override
   public MSSecLevel getLevel() {
      // With no fixed level, the wrapped handler's level is read on each call, so it follows later
      // changes there.
      return (level != null) ? level : handler.getLevel();
   }

   @Override
   public PublicKey getBrokerPublicKey() {
      return handler.getBrokerPublicKey();
   }

   @Override
   public String getBrokerPublicKeyString() {
      return handler.getBrokerPublicKeyString();
   }

   @Override
   public MessageSecurityKeyStore getKeyStore() {
      return handler.getKeyStore();
   }

   @Override
   public boolean checkIdentity(String identity, String signature) {
      return handler.checkIdentity(identity, signature);
   }
}
