/*
 * Command-line tool that generates a key pair with JMSMessageSecurity.makeKeyPair. It prints
 * "tunnel/<guid>|<public key>|<private key>", with each key encoded by keyToString.
 */
package com.vmware.vdi.messagesecurity;

import java.security.KeyPair;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.status.StatusLogger;

/**
 * Command-line utility that generates a tunnel key pair and prints the
 * identity together with the encoded public and private keys.
 */

public class MakeTunnelKeyPair {
   
   private static void disableLogging() {
      StatusLogger.getLogger().setLevel(Level.OFF);
   }

   public static void main(String[] args) {
      // Silenced first so that Log4j status output does not join the printed line.
      disableLogging();

      if ((args == null) || (args.length < 1)) {
         System.err.println("ERROR: missing tunnel GUID");
         System.err.println("Usage: MakeTunnelKeyPair <guid>");
         System.err.println("  returns: <identity>|<public key>|<private key>");
         System.exit(1);
      }
      else {
         try {
            final KeyPair pubPriv = JMSMessageSecurity.makeKeyPair();
            // Identity trims and lower-cases the GUID, so " ABC " prints as "tunnel/abc". A
            // missing argument exits with status 1 and any failure exits with status 2.
            final Identity i = new Identity(Identity.IdentityType.TUNNEL, args[0]);
            System.out.println(i + "|" + JMSMessageSecurity.keyToString(pubPriv.getPublic()) + "|" + JMSMessageSecurity.keyToString(pubPriv.getPrivate()));
         } catch (Throwable t) {
            System.err.println("ERROR: " + t);
            t.printStackTrace(System.err);
            System.exit(2);
         }
      }
   }
}
