/*
 * Checks that Encryptor.encrypt gives output with no newline, which decrypt turns back into the
 * same text, accented and CJK characters included, and that decrypt throws for each of three bad
 * inputs.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.Base64;

import org.junit.Test;

public class EncryptorTest {
    @Test
    public void roundTripGivesTheTextBackFromOneLine() throws Exception {
        String text = "0|Zoë Müller|Straße 5 € 東京|a@b.example|+491701234567|U";
        String sealed = Encryptor.encrypt(text);
        assertFalse(sealed.contains("\n"));
        assertEquals(text, Encryptor.decrypt(sealed));
    }

    @Test
    public void badInputThrows() throws Exception {
        byte[] tampered = Base64.getDecoder().decode(Encryptor.encrypt("1|ABC"));
        // Flips one bit of the decoded output, then re-encodes it so the input stays valid Base64.
        tampered[14] ^= 1;
        for (String bad : new String[] {"not base64!", "QUJD", Base64.getEncoder().encodeToString(tampered)})
            assertThrows(bad, Exception.class, () -> Encryptor.decrypt(bad));
    }
}
