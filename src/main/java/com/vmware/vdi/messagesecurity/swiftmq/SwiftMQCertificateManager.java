/*
 * Keeps the SSL certificates for one role in a PKCS12 file that is reopened on every call. Only
 * the two alias prefixes are kept between calls. A call loads the file, or starts an empty store
 * if there is no file. With create set, it adds a self-signed certificate and a new RSA key for an
 * identity that lacks one and rewrites the file. It returns the thumbprints of the current entry
 * and then the pending entry.
 */
package com.vmware.vdi.messagesecurity.swiftmq;

import com.vmware.vdi.commonutils.Thumbprint;
import com.vmware.vdi.messagesecurity.JMSMessageSecurity;
import com.vmware.vdi.ssl.CertificateManagerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Keeps the SSL certificates of the MQ tunnel and router in one PKCS12 key store file,
 * each entry under "name:identity", beside the pending (next) one under "pendingName:identity".
 * The file and its password are set by the system properties KEYSTORE_PROPERTY and PASSWORD_PROPERTY.
 */
public class SwiftMQCertificateManager {

   public static final String KEYSTORE_PROPERTY = "swiftmq.keystore";
   public static final String PASSWORD_PROPERTY = "swiftmq.keystore.password";
   private static final String DEFAULT_KEYSTORE = "swiftmq-certificates.p12";
   private static final String DEFAULT_PASSWORD = "changeit";
   /**
    * Made certificates are valid for 3650 days from the moment they are made.
    */
   private static final Duration VALIDITY = Duration.ofDays(3650);

   private final String name;
   private final String pendingName;

   public SwiftMQCertificateManager(final String name, final String pendingName) {
      this.name = name;
      this.pendingName = pendingName;
   }

   /**
    * @return  the thumbprints of the certificate kept under name for identity, then of the pending one
    *          where there is one; with create, the certificate is first made where none is kept.
    */
   public List<Thumbprint> getCertificateThumbprints(final String identity, final boolean create)
           throws CertificateManagerException {
      // Both properties are read on each call, so changing them takes effect at the next call.
      final File file = new File(System.getProperty(KEYSTORE_PROPERTY, DEFAULT_KEYSTORE));
      // The same password opens the file and protects the private key entry written below.
      final char[] password = System.getProperty(PASSWORD_PROPERTY, DEFAULT_PASSWORD).toCharArray();
      try {
         final KeyStore store = KeyStore.getInstance("PKCS12");
         if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
               store.load(in, password);
            }
         } else {
            // With no file, the store starts empty, and the file is written only if a certificate
            // is then made.
            store.load(null, password);
         }
         final String alias = name + ":" + identity;
         // An existing entry is kept, so repeated calls give the same thumbprint. Entries under
         // the pending alias are never made here.
         if (create && !store.containsAlias(alias)) {
            final KeyPair pair = JMSMessageSecurity.makeKeyPair();
            // The chain holds only the self-signed certificate for the new key.
            store.setKeyEntry(alias, pair.getPrivate(), password, new Certificate[] { makeCertificate(identity, pair) });
            // Rewrites the whole store over the file.
            try (OutputStream out = new FileOutputStream(file)) {
               store.store(out, password);
            }
         }
         final List<Thumbprint> thumbprints = new ArrayList<Thumbprint>();
         // Gives the current entry first and then the pending one, and skips any that is absent,
         // so the list has zero to two items. For example, a first call with create and no pending
         // entry returns one.
         for (final String a : new String[] { alias, pendingName + ":" + identity }) {
            final Certificate certificate = store.getCertificate(a);
            if (certificate != null) {
               thumbprints.add(new Thumbprint(certificate));
            }
         }
         return thumbprints;
      } catch (Exception e) {
         // Any failure, such as a file that is not PKCS12 or a wrong password, is wrapped with the
         // role, identity and file path.
         throw new CertificateManagerException("Failed to get the " + name + " certificates of " + identity + " from " + file + ": " + e, e);
      }
   }

   private static X509Certificate makeCertificate(final String identity, final KeyPair pair) throws Exception {
      // Subject and issuer are the same CN=identity name, and the certificate is signed with the
      // pair's own private key.
      final X500Name subject = new X500Name("CN=" + identity);
      final Instant now = Instant.now();
      // The serial is a random non-negative 64-bit number.
      final JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject,
              new BigInteger(64, new SecureRandom()), Date.from(now), Date.from(now.plus(VALIDITY)), subject, pair.getPublic());
      return new JcaX509CertificateConverter().getCertificate(
              builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
   }
}
