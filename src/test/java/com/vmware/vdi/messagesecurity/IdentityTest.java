/*
 * Checks how identity text of the form "type/name" is parsed. Spaces are trimmed, type and name
 * are lower-cased, and equality and hash codes follow the normalised values. The static string
 * helpers are checked, along with rejection of malformed or unknown-type text and equality after
 * Java serialisation.
 */
package com.vmware.vdi.messagesecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class IdentityTest {

   @Test
   void parsesNormalisesAndCompares() throws Exception {
      // Spaces around the type, the slash and the name are all dropped, and both parts are
      // lower-cased.
      final Identity i = new Identity(" Agent /  ABC-1 ");
      assertEquals(Identity.IdentityType.AGENT, i.getType());
      assertEquals("abc-1", i.getName());
      assertEquals("agent/abc-1", i.toString());
      assertEquals(i, new Identity("agent", "abc-1"));
      assertEquals(i, new Identity(Identity.IdentityType.AGENT, "ABC-1"));
      // Identities that differ only in case are equal, so their hash codes must match.
      assertEquals(i.hashCode(), new Identity("AGENT/abc-1").hashCode());
      assertNotEquals(i, new Identity("tunnel/abc-1"));
      assertNotEquals(i, new Identity("agent/abc-2"));
      assertTrue(i.stringEquals("agent/ABC-1"));
      // Text with no name part gives false instead of throwing.
      assertFalse(i.stringEquals("agent"));
      assertEquals(Identity.IdentityType.ROUTER, Identity.typeFromIdentityString("router/x"));
      assertEquals("x", Identity.nameFromIdentityString("router/ X"));
   }

   @Test
   void rejectsBadFormats() {
      // Covers null, a missing name, an extra slash, an empty type and an unknown type.
      // String.valueOf labels each failing case, including null.
      for (final String bad : new String[] { null, "agent", "agent/", "agent/a/b", "/abc", "user/abc" }) {
         assertThrows(MessageSecurityException.class, () -> new Identity(bad), String.valueOf(bad));
         assertFalse(Identity.stringHasIdentityFormat(bad));
      }
      // "csms" is an accepted type.
      assertTrue(Identity.stringHasIdentityFormat("csms/abc"));
   }

   @Test
   void survivesSerialisation() throws Exception {
      final Identity i = new Identity("broker/Main");
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
         out.writeObject(i);
      }
      // The identity read back is a new object but must still be equal to the original.
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
         assertEquals(i, in.readObject());
      }
   }
}
