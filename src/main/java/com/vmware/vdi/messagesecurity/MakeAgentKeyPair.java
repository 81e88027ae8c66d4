package com.vmware.vdi.messagesecurity;

import java.security.KeyPair;

/**
 * Command-line utility that generates an agent key pair and prints the
 * identity together with the encoded public and private keys.
 */

public class MakeAgentKeyPair 
{

   /**
    * Exits with 1 when the GUID is missing and 2 on any other failure.
    */
   public static void main(String[] args) 
   {
      if ((args == null) || (args.length < 1)) {
         System.err.println("ERROR: missing agent GUID");
         System.err.println("Usage: MakeAgentKeyPair <guid>");
         System.err.println("  returns: <identity>|<public key>|<private key>");
         System.exit(1);
      } else {
         try {
            final KeyPair pubPriv = JMSMessageSecurity.makeKeyPair();
            final Identity i = new Identity(Identity.IdentityType.AGENT, args[0]);
            // Prints one line, "agent/<guid>|<public key>|<private key>". The GUID is printed
            // trimmed and lowercased.
            System.out.println(i + "|" + JMSMessageSecurity.keyToString(pubPriv.getPublic()) + "|" + JMSMessageSecurity.keyToString(pubPriv.getPrivate()));
         } catch (Throwable t) {
            System.err.println("ERROR: " + t);
            t.printStackTrace(System.err);
            System.exit(2);
         }
      }
   }
}
