/*
 * Checks three pieces of logic on their own: the access-number rule, a RecordStoreMap round trip,
 * and Sha1Digest against known test vectors. Only the store test starts the emulator, and it does
 * so before opening a record store.
 */
package anywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.RecordStoreMap;
import unnamed.Sha1Digest;
import unnamed.SmsCommander;

public class RulesTest {
    @Test
    public void accessNumbersAreDigitsAfterAnOptionalPlus() {
        assertTrue(SmsCommander.isValidNumber("+15550001"));
        assertTrue(SmsCommander.isValidNumber("15550001"));
        assertFalse(SmsCommander.isValidNumber("+1555x"));
        assertFalse(SmsCommander.isValidNumber("1555 0001"));
        // An empty string is refused, so at least one digit is required.
        assertFalse(SmsCommander.isValidNumber(""));
    }

    @Test
    public void storedValuesKeepTheirBars() throws Exception {
        Phone.start();
        RecordStoreMap store = new RecordStoreMap("rules");
        store.setValue("tpass", "a|b|c");
        store.save();
        // Reading through a new RecordStoreMap shows the value came back from the saved store,
        // bars intact, not from the first map's memory.
        assertEquals("a|b|c", new RecordStoreMap("rules").getValue("tpass"));
    }

    @Test
    public void sha1MatchesThePublishedVectors() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1("abc"));
        // 56 bytes: the length goes into a block of its own.
        assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1", sha1("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
    }

    private static String sha1(String text) {
        Sha1Digest digest = new Sha1Digest();
        // Passing text.length() as the byte count holds only because these texts are ASCII, one
        // byte per char.
        digest.update(text.getBytes(), 0, text.length());
        byte[] out = new byte[digest.getDigestLength()];
        digest.doFinal(out, 0);
        StringBuilder hex = new StringBuilder();
        for (byte b : out) {
            // %02x on a byte prints its unsigned value in two digits, for example -1 as "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
