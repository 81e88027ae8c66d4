/*
 * Represents a party as a type plus a name, written as "type/name", for example "agent/abc123".
 * Every constructor sends the type through IdentityType.fromString and the name through normalize,
 * so input is trimmed and lower-cased: "AGENT/ ABC " and "agent/abc" give equal identities. equals
 * and hashCode compare only these normalized fields, which lets identities serve as hash map keys.
 * The static helpers parse strings with the same parseIdentity rules. readResolve reruns a
 * constructor after deserialization so that stored values pass the same checks.
 */
package com.vmware.vdi.messagesecurity;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Locale;

public final class Identity implements Serializable {

   private static final long serialVersionUID = 3L;
   private static final String SEPARATOR = "/";
   /**
    * The separator sits inside a regex character class so that String.split matches it literally.
    */
   private static final String SPLIT_PATTERN = "["+SEPARATOR+"]";

   public static enum IdentityType {
      BROKER, AGENT, ENDPOINT, TUNNEL, ROUTER, CSMS;
      
      @Override
      public String toString() {
         // Locale.ENGLISH keeps the text independent of the default locale; under a Turkish locale
         // "ENDPOINT" would otherwise lower-case to a dotless i.
         return name().toLowerCase(Locale.ENGLISH);
      }
      
      public static IdentityType fromString(final String s) throws MessageSecurityException {
         try {
            // Input is trimmed and upper-cased before valueOf, so " Agent " yields AGENT. An
            // unknown name, an empty string, or a null input (the NullPointerException from trim)
            // all surface as MessageSecurityException carrying the underlying message.
            return IdentityType.valueOf(s.trim().toUpperCase(Locale.ENGLISH));
         } catch (Exception e) {
            throw new MessageSecurityException("Identity type exception: " + e.getMessage());
         }
      }
   }
   
   private final IdentityType type;
   private final String name;
   
   public Identity(final String identity) throws MessageSecurityException {
      super();
      final String[] parts = parseIdentity(identity);
      this.type = IdentityType.fromString(parts[0]);
      this.name = normalize(parts[1]);
   }

   public Identity(final String type, final String name) throws MessageSecurityException {
      super();
      this.type = IdentityType.fromString(type); 
      this.name = normalize(name);
   }

   public Identity(final IdentityType type, final String name) throws MessageSecurityException {
      super();
      // The enum goes through its name and fromString so that all constructors share one
      // validation path.
      this.type = IdentityType.fromString(type.name());
      this.name = normalize(name);
   }

   @Override
   public String toString() {
      return type.toString() + SEPARATOR + name;
   }
   
   public String getName() {
      return name;
   }
   
   public IdentityType getType() {
      return type;
   }
   
   @Override
   public int hashCode() {
       final int prime = 31;
       int result = 1;
       // A null name contributes 0, which keeps the hash consistent with equals treating two null
       // names as equal.
       result = prime * result + ((name == null) ? 0 : name.hashCode());
       result = prime * result + ((type == null) ? 0 : type.hashCode());
       return result;
   }

   @Override
   public final boolean equals(final Object obj) {
       if (obj == this)
    	   return true;
       
       if (!(obj instanceof Identity))
    	   return false;

       final Identity other = (Identity) obj;
       // The name is null when normalize was given null or an empty string.
       if (name == null && other.name != null) {
    	   return false;
       } else if ((name != null) && (!name.equals(other.name)))
    	   return false;
      
       if (type == null && other.type != null) {
    	   return false;
       } else if ((type != null) && (!type.equals(other.type)))
    	   return false;

       return true;
   }

   /**
    * A string that does not parse, or that has an unknown type, gives false rather than an
    * exception.
    */
   public final boolean stringEquals(final String s) {
      try {
         final Identity other = new Identity(s);
         return other.equals(this);
      } catch (MessageSecurityException e) {
      }
      return false;
   }

   /**
    * Returns true exactly when the string constructor accepts the input, so an unknown type also
    * gives false.
    */
   public static boolean stringHasIdentityFormat(final String s) {
      try {
         new Identity(s);
         return true;
      } catch (MessageSecurityException e) {
      }
      return false;
   }
   
   public static IdentityType typeFromString(final String s) throws MessageSecurityException {
      return IdentityType.fromString(s);
   }

   public static IdentityType typeFromIdentityString(final String s) throws MessageSecurityException {
      final String[] parts = parseIdentity(s);
      return IdentityType.fromString(parts[0]);
   }

   public static String nameFromIdentityString(final String s) throws MessageSecurityException {
      final String[] parts = parseIdentity(s);
      return normalize(parts[1]);
   }
      
   /**
    * Rebuilds the object through the validating constructor, so the name is normalized again; a
    * rejected type becomes InvalidObjectException.
    */
   private Object readResolve() throws ObjectStreamException {
      try {
         return new Identity(type, name);
      } catch (MessageSecurityException e) {
         throw new InvalidObjectException(e.getMessage());
      }
   }

   private static String[] parseIdentity(final String identity) throws MessageSecurityException {
      String[] parts = null;
      if (identity != null) {
         // split drops trailing empty strings, so "agent/" becomes ["agent"] and is rejected.
         // "a/b/c" gives 3 parts and is also rejected.
         parts = identity.split(SPLIT_PATTERN);
      }
      if ((parts == null) || (parts.length != 2)) {
         throw new MessageSecurityException("Bad identity format");
      }
      return parts;
   }
   
   private static String normalize(final String s) {
      String r = null;
      // Null or empty input returns null. A whitespace-only name such as "  " passes the length
      // check and becomes "".
      if ((s != null) && (s.length() > 0)) {
         r = s.trim().toLowerCase(Locale.ENGLISH);
      }
      return r;
   }
}
