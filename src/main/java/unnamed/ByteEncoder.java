package unnamed;

/**
 * Base64 with the standard alphabet and '=' padding.
 */
public final class ByteEncoder {
   private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

   public static byte[] encode(byte[] data) {
      // Rounds up to whole four-character groups: 4 bytes give (4 + 2) / 3 * 4 = 8 characters.
      // Empty input gives an empty array.
      byte[] out = new byte[(data.length + 2) / 3 * 4];

      for(int i = 0, o = 0; i < data.length; i += 3, o += 4) {
         // Three input bytes become four 6-bit digits; missing bytes count as zero and their
         // digits become '='.
         int bits = (data[i] & 255) << 16 | (i + 1 < data.length ? (data[i + 1] & 255) << 8 : 0) | (i + 2 < data.length ? data[i + 2] & 255 : 0);
         out[o] = (byte)ALPHABET.charAt(bits >> 18 & 63);
         out[o + 1] = (byte)ALPHABET.charAt(bits >> 12 & 63);
         out[o + 2] = i + 1 < data.length ? (byte)ALPHABET.charAt(bits >> 6 & 63) : (byte)'=';
         out[o + 3] = i + 2 < data.length ? (byte)ALPHABET.charAt(bits & 63) : (byte)'=';
      }

      return out;
   }
}
