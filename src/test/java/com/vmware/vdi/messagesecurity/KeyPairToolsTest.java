/*
 * Runs the agent and tunnel key-pair tools with a GUID and captures their output. Each must print
 * one line, "identity|publicKey|privateKey", with the identity normalised and the two Base64 keys
 * forming a working RSA pair.
 */
package com.vmware.vdi.messagesecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class KeyPairToolsTest {

   /**
    * Swaps System.out for a buffer and restores it in finally even if main throws. The '|' is
    * escaped because split takes a regular expression.
    */
   private static String[] run(final Consumer<String[]> main, final String guid) {
      final PrintStream out = System.out;
      final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buffer, true));
      try {
         main.accept(new String[] { guid });
      } finally {
         System.setOut(out);
      }
      return buffer.toString().trim().split("\\|");
   }

   /**
    * Takes line[1] as an X.509 public key and line[2] as a PKCS#8 private key. Signing the
    * identity with one and verifying with the other proves they belong together.
    */
   private static void assertOnePair(final String[] line) throws Exception {
      final KeyFactory factory = KeyFactory.getInstance("RSA");
      final Signature signature = Signature.getInstance("SHA256withRSA");
      signature.initSign(factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(line[2]))));
      signature.update(line[0].getBytes());
      final byte[] signed = signature.sign();
      signature.initVerify(factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(line[1]))));
      signature.update(line[0].getBytes());
      assertTrue(signature.verify(signed));
   }

   @Test
   void agentAndTunnelKeyPairsArePrintedWithTheirIdentity() throws Exception {
      // " GUID-1A " comes out as "agent/guid-1a": trimmed, lower-cased and prefixed with its type.
      final String[] agent = run(MakeAgentKeyPair::main, " GUID-1A ");
      assertEquals(3, agent.length);
      assertEquals("agent/guid-1a", agent[0]);
      assertOnePair(agent);

      final String[] tunnel = run(MakeTunnelKeyPair::main, "GUID-2B");
      assertEquals("tunnel/guid-2b", tunnel[0]);
      assertOnePair(tunnel);
   }
}
