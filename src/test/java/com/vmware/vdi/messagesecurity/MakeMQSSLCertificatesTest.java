/*
 * Points the key store property at a temporary file and checks the tunnel and router certificates.
 * Each is made once and then kept, host names match regardless of case, roles and hosts get
 * different certificates, and thumbprints equal the SHA-256 of the stored certificate. A file that
 * is not a key store must fail.
 */
package com.vmware.vdi.messagesecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vmware.vdi.commonutils.Thumbprint;
import com.vmware.vdi.messagesecurity.swiftmq.SwiftMQCertificateManager;
import com.vmware.vdi.ssl.CertificateManagerException;

class MakeMQSSLCertificatesTest {

   @TempDir
   Path dir;

   /**
    * Clears the property so later tests do not use this test's temporary file.
    */
   @AfterEach
   void clearKeyStore() {
      System.clearProperty(SwiftMQCertificateManager.KEYSTORE_PROPERTY);
   }

   @Test
   void makesTheCertificatesOnceAndKeepsThem() throws Exception {
      final Path file = dir.resolve("mq.p12");
      System.setProperty(SwiftMQCertificateManager.KEYSTORE_PROPERTY, file.toString());
      final List<Thumbprint> tunnel = MakeMQSSLCertificates.getTunnelCertificateThumbprints("Host-1");
      final List<Thumbprint> router = MakeMQSSLCertificates.getRouterCertificateThumbprints("Host-1");
      // Only the current certificate exists, because nothing makes a pending one.
      assertEquals(1, tunnel.size());
      // "Host-1" and "host-1" give the same thumbprint, so the second call found the kept
      // certificate instead of making a new one.
      assertEquals(tunnel.toString(), MakeMQSSLCertificates.getTunnelCertificateThumbprints("host-1").toString());
      assertEquals(router.toString(), MakeMQSSLCertificates.getRouterCertificateThumbprints("host-1").toString());
      assertNotEquals(tunnel.toString(), router.toString());
      assertNotEquals(tunnel.toString(), MakeMQSSLCertificates.getTunnelCertificateThumbprints("host-2").toString());

      final KeyStore store = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(file.toFile())) {
         // No password property is set, so the file was written with the default password.
         store.load(in, "changeit".toCharArray());
      }
      // The alias joins the role prefix and the normalised identity.
      final byte[] digest = MessageDigest.getInstance("SHA-256").digest(store.getCertificate("Tunnel:tunnel/host-1").getEncoded());
      assertEquals(HexFormat.ofDelimiter(":").withUpperCase().formatHex(digest), tunnel.get(0).toString());
   }

   @Test
   void aFileThatIsNoKeyStoreFails() throws Exception {
      // The file exists but is not PKCS12, so loading it fails and is wrapped.
      final Path file = Files.writeString(dir.resolve("bad.p12"), "not a key store");
      System.setProperty(SwiftMQCertificateManager.KEYSTORE_PROPERTY, file.toString());
      assertThrows(CertificateManagerException.class, () -> MakeMQSSLCertificates.getTunnelCertificateThumbprints("host-1"));
   }
}
