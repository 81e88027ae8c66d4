/*
 * Command-line tool that takes one name and fetches the certificate thumbprints for the tunnel
 * identity and the router identity built from it. It prints one pipe-separated line: the tunnel
 * identity, its thumbprints joined with ";", the router identity, then its thumbprints. Each
 * getter builds its own Identity and SwiftMQCertificateManager, so the two lookups are
 * independent. A missing argument exits with status 1. Any Throwable during the lookups prints its
 * stack trace and exits with status 2.
 */
package com.vmware.vdi.messagesecurity;

import com.vmware.vdi.commonutils.Thumbprint;
import com.vmware.vdi.messagesecurity.swiftmq.SwiftMQCertificateManager;
import com.vmware.vdi.ssl.CertificateManagerException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.status.StatusLogger;

/**
 * Command-line utility that obtains the tunnel and router certificate thumbprints
 * for communication with MQ and prints them with the matching identities.
 */

public class MakeMQSSLCertificates
{
   private static final String SEPARATOR = ";";

   private static void disableLogging() {
      // Switches off Log4j's internal status messages so they do not appear alongside the tool's
      // output.
      StatusLogger.getLogger().setLevel(Level.OFF);
   }

   public static void main(final String[] args)
   {
      disableLogging();

      if (args == null || args.length < 1) {
         System.err.println("ERROR: missing name");
         System.err.println("Usage: MakeMQSSLCertificates <name>");
         System.err.println("  returns: <tunnel identity>|<tunnel thumbprints>|<router identity>|<router thumbprints");
         System.exit(1);
      } else {
         try {
            // Both thumbprint lists are fetched before anything is printed. For the name "ABC" the
            // output looks like "tunnel/abc|t1;t2|router/abc|r1".
            final String tunnelCertThumbprints = StringUtils.join(getTunnelCertificateThumbprints(args[0]), SEPARATOR);
            final String routerCertThumbprints = StringUtils.join(getRouterCertificateThumbprints(args[0]), SEPARATOR);
            final Identity tunnelIdentity = new Identity(Identity.IdentityType.TUNNEL, args[0]);
            final Identity routerIdentity = new Identity(Identity.IdentityType.ROUTER, args[0]);
            System.out.println(tunnelIdentity + "|" + tunnelCertThumbprints + "|" + routerIdentity + "|" + routerCertThumbprints);
         } catch (final Throwable t) {
            System.err.println("ERROR: " + t);
            t.printStackTrace(System.err);
            System.exit(2);
         }
      }
   }

   /**
    * Public, so other code can fetch the thumbprints without going through main.
    */
   public static List<Thumbprint> getTunnelCertificateThumbprints(final String sessionGuid)
           throws MessageSecurityException, CertificateManagerException
   {
      final Identity identity = new Identity(Identity.IdentityType.TUNNEL, sessionGuid);
      final SwiftMQCertificateManager certMgr =
              new SwiftMQCertificateManager("Tunnel", "PendingTunnel");
      // The lookup key is the normalized identity string, such as "tunnel/abc", passed with the
      // flag true, the same as in the router lookup.
      return certMgr.getCertificateThumbprints(identity.toString(), true);
   }

   public static List<Thumbprint> getRouterCertificateThumbprints(final String sessionGuid)
           throws MessageSecurityException, CertificateManagerException
   {
      final Identity identity = new Identity(Identity.IdentityType.ROUTER, sessionGuid);
      final SwiftMQCertificateManager certMgr =
              new SwiftMQCertificateManager("MQRouter", "PendingMQRouter");
      return certMgr.getCertificateThumbprints(identity.toString(), true);
   }
}
