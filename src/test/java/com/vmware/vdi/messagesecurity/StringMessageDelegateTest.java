/*
 * Checks the string message: its text, and its signature, which is held as the property
 * "_MS_SIGNATURE". Every typed property setter is checked with its getter, and the property names
 * are listed. Clearing the body removes the text, and clearing the properties also removes the
 * signature.
 */
package com.vmware.vdi.messagesecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class StringMessageDelegateTest {

   @Test
   void holdsTextSignatureAndTypedProperties() throws Exception {
      final StringMessageDelegate message = new StringMessageDelegate("agent/a1", "c2ln");
      assertEquals("agent/a1", message.getText());
      assertEquals("c2ln", message.getSignature());
      // The signature is stored as an ordinary string property under this name.
      assertEquals("c2ln", message.getStringProperty("_MS_SIGNATURE"));
      // The text-only constructor leaves the signature null.
      assertNull(new StringMessageDelegate("x").getSignature());

      message.setBooleanProperty("b", true);
      message.setByteProperty("y", (byte) 7);
      // Each value is outside the next narrower type: 300 > 127, 70000 > 32767, and 1L << 40 =
      // 1099511627776 > Integer.MAX_VALUE.
      message.setShortProperty("s", (short) 300);
      message.setIntProperty("i", 70000);
      message.setLongProperty("l", 1L << 40);
      message.setFloatProperty("f", 1.5f);
      message.setDoubleProperty("d", 2.25);
      message.setStringProperty("t", "text");
      message.setObjectProperty("o", 'c');
      assertTrue(message.getBooleanProperty("b"));
      assertEquals(7, message.getByteProperty("y"));
      assertEquals(300, message.getShortProperty("s"));
      assertEquals(70000, message.getIntProperty("i"));
      assertEquals(1L << 40, message.getLongProperty("l"));
      assertEquals(1.5f, message.getFloatProperty("f"));
      assertEquals(2.25, message.getDoubleProperty("d"));
      assertEquals("text", message.getStringProperty("t"));
      // The char is boxed to a Character on set and compared as one.
      assertEquals('c', message.getObjectProperty("o"));
      // Both sides are put in TreeSets so order does not matter, and the signature property is
      // listed with the others.
      assertEquals(new TreeSet<Object>(Set.of("_MS_SIGNATURE", "b", "y", "s", "i", "l", "f", "d", "t", "o")),
              new TreeSet<Object>(Collections.list(message.getPropertyNames())));

      message.setText("other");
      assertEquals("other", message.getText());
      message.clearBody();
      // Clearing the body sets the text to null.
      assertNull(message.getText());
      message.clearProperties();
      assertFalse(message.propertyExists("b"));
      // The signature is a property, so clearing the properties removes it too.
      assertNull(message.getSignature());
   }
}
