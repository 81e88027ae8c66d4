/*
 * Parses the identity given as the first argument, makes an RSA key pair and registers its public
 * key for that identity in the shared handler's key store. It then signs the identity text with
 * the private key and has a wrapped handler in ENHANCED mode check it twice. The first check uses
 * the matching signature and the second uses one from an unrelated pair, so it prints true and
 * then false.
 */
import com.vmware.vdi.messagesecurity.Identity;
import com.vmware.vdi.messagesecurity.JMSMessageSecurity;
import com.vmware.vdi.messagesecurity.MessageSecurityException;
import com.vmware.vdi.messagesecurity.MessageSecurityHandler;
import com.vmware.vdi.messagesecurity.StringMessageDelegate;
import com.vmware.vdi.messagesecurity.WrappedMessageSecurityHandler;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

/**
 * Example of a caller of the library: registers a signing key for an identity, sends the identity
 * signed in a message, and has the handler check it.
 * Usage: MessageSecurityExample <type/name>, such as agent/ABC-1
 */
public class MessageSecurityExample {

   /**
    * Must produce what the handler verifies: a SHA256withRSA signature over the UTF-8 bytes of the
    * text, Base64 encoded.
    */
   private static String sign(final String text, final PrivateKey key) throws Exception {
      final Signature signer = Signature.getInstance("SHA256withRSA");
      signer.initSign(key);
      signer.update(text.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(signer.sign());
   }

   public static void main(final String[] args) throws Exception {
      try {
         // A malformed argument such as "agent" or "user/abc" throws MessageSecurityException,
         // which ends the run with exit code 1.
         final Identity identity = new Identity(args[0]);
         final KeyPair pair = JMSMessageSecurity.makeKeyPair();
         JMSMessageSecurity.getHandler().getKeyStore().addPublicKey(identity, pair.getPublic());

         final StringMessageDelegate message = new StringMessageDelegate(args[0], sign(args[0], pair.getPrivate()));
         // The wrapper reads the same key store as JMSMessageSecurity.getHandler(), so it sees the
         // key registered above.
         final MessageSecurityHandler handler = new WrappedMessageSecurityHandler(MessageSecurityHandler.MSSecMode.ENHANCED);
         System.out.println("identity: " + identity);
         System.out.println("mode: " + handler.getMode() + ", level: " + handler.getLevel());
         System.out.println("signed by its key: " + handler.checkIdentity(message.getText(), message.getSignature()));
         // The same text is signed with a key that was never registered, so the check below prints
         // false.
         final String other = sign(args[0], JMSMessageSecurity.makeKeyPair().getPrivate());
         System.out.println("signed by another key: " + handler.checkIdentity(message.getText(), other));
      } catch (MessageSecurityException e) {
         System.err.println("ERROR: " + e.getMessage());
         System.exit(1);
      }
   }
}
