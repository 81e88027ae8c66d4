/*
 * Checked exception for failures in getting or making certificates, with an optional cause.
 */
package com.vmware.vdi.ssl;

public class CertificateManagerException extends Exception {
   private static final long serialVersionUID = 1L;

   public CertificateManagerException(final String message) {
      super(message);
   }

   public CertificateManagerException(final String message, final Throwable cause) {
      super(message, cause);
   }
}
