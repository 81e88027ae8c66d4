/*
 * Checked MessageSecurityException subtype for an invalid message, built with a message and an
 * optional cause.
 */
package com.vmware.vdi.messagesecurity;

public class InvalidMessageException extends MessageSecurityException {

   private static final long serialVersionUID = 1L;

   public InvalidMessageException(String message) {
      super(message);
   }

   public InvalidMessageException(String message, Throwable cause) {
      super(message, cause);
   }
}
