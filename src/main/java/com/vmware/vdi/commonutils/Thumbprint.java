package com.vmware.vdi.commonutils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.HexFormat;

/**
 * The thumbprint of a certificate: the SHA-256 digest of its DER encoding.
 */
public final class Thumbprint {

   private final byte[] digest;

   public Thumbprint(final Certificate certificate) throws GeneralSecurityException {
      // getEncoded gives the DER form, so equal certificates always yield equal thumbprints.
      this.digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
   }

   /**
    * @return  the digest as upper-case hex pairs joined by ':', as keytool shows it.
    */
   @Override
   public String toString() {
      // The 32 SHA-256 bytes give 32 hex pairs joined by 31 colons.
      return HexFormat.ofDelimiter(":").withUpperCase().formatHex(digest);
   }
}
