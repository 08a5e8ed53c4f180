/*
 * SHA-1 built on the word buffering in MessageDigestBase. Each incoming word lands in schedule;
 * the sixteenth fills a 64-byte block and triggers transform, which expands the block to 80 words,
 * runs 80 rounds over copies of h0 to h4 and adds the results back. doFinal lets finish pad and
 * store the bit length, writes the five state words as 20 big-endian bytes, then resets so the
 * object can hash again.
 */
package unnamed;

public final class Sha1Digest extends MessageDigestBase {
   private int h0;
   private int h1;
   private int h2;
   private int h3;
   private int h4;
   /**
    * Words 0 to 15 hold the current block; each transform rebuilds words 16 to 79.
    */
   private int[] schedule = new int[80];
   /**
    * Number of words already stored in the current block, 0 to 15.
    */
   private int wordIndex;

   public Sha1Digest() {
      this.reset();
   }

   public final int getDigestLength() {
      return 20;
   }

   public final void processWord(byte[] in, int inOff) {
      // Big-endian packing; & 255 stops sign extension, so bytes 0x61 0x62 0x63 0x80 become
      // 0x61626380.
      this.schedule[this.wordIndex++] = (in[inOff] & 255) << 24 | (in[inOff + 1] & 255) << 16 | (in[inOff + 2] & 255) << 8 | in[inOff + 3] & 255;
      if (this.wordIndex == 16) {
         this.transform();
      }

   }

   /**
    * The value 0x01020304 is written as bytes 1, 2, 3, 4.
    */
   private static void writeIntBE(int value, byte[] dest, int off) {
      dest[off++] = (byte)(value >>> 24);
      dest[off++] = (byte)(value >>> 16);
      dest[off++] = (byte)(value >>> 8);
      dest[off] = (byte)value;
   }

   public final void writeLength(long bitLength) {
      // The length takes words 14 and 15. With 57 input bytes, padding ends at 60 bytes, which is
      // 15 words, so that block is hashed first and the length goes into a fresh zeroed block;
      // with 55 bytes, padding stops at 14 words and the length fits.
      if (this.wordIndex > 14) {
         this.transform();
      }

      this.schedule[14] = (int)(bitLength >>> 32);
      this.schedule[15] = (int)(bitLength & 0xFFFFFFFFL);
   }

   /**
    * out must have 20 bytes free from outOff.
    */
   public final int doFinal(byte[] out, int outOff) {
      this.finish();
      writeIntBE(this.h0, out, outOff);
      writeIntBE(this.h1, out, outOff + 4);
      writeIntBE(this.h2, out, outOff + 8);
      writeIntBE(this.h3, out, outOff + 12);
      writeIntBE(this.h4, out, outOff + 16);
      this.reset();
      return 20;
   }

   public final void reset() {
      super.reset();
      // The standard SHA-1 starting state, written as signed ints.
      this.h0 = 1732584193;
      this.h1 = -271733879;
      this.h2 = -1732584194;
      this.h3 = 271733878;
      this.h4 = -1009589776;
      this.wordIndex = 0;

      for(int i = 0; i != this.schedule.length; ++i) {
         this.schedule[i] = 0;
      }

   }

   /**
    * For each bit, takes y where x is 1 and z where x is 0; used in rounds 0 to 19.
    */
   private static int ch(int x, int y, int z) {
      return x & y | ~x & z;
   }

   /**
    * Used in rounds 20 to 39 and 60 to 79.
    */
   private static int parity(int x, int y, int z) {
      return x ^ y ^ z;
   }

   /**
    * Majority vote per bit; used in rounds 40 to 59.
    */
   private static int maj(int x, int y, int z) {
      return x & y | x & z | y & z;
   }

   public final void transform() {
      // Expand the 16 message words to 80
      for(int t = 16; t < 80; ++t) {
         // Each new word is the xor of four earlier words, rotated left by 1.
         int a = this.schedule[t - 3] ^ this.schedule[t - 8] ^ this.schedule[t - 14] ^ this.schedule[t - 16];
         this.schedule[t] = a << 1 | a >>> 31;
      }

      int a = this.h0;
      int b = this.h1;
      int c = this.h2;
      int d = this.h3;
      int e = this.h4;
      int rn = 0;

      // Each loop pass runs five rounds, rotating the roles of a..e
      for(int j = 0; j < 4; ++j) {
         // Instead of shifting a to e after each round, the five statements rotate their roles, so
         // after five rounds the names line up again, and four passes give 20 rounds. A rotation
         // by 30 is written as a shift left by 30 combined with an unsigned shift right by 2.
         e += (a << 5 | a >>> 27) + ch(b, c, d) + this.schedule[rn++] + 1518500249;
         b = b << 30 | b >>> 2;
         d += (e << 5 | e >>> 27) + ch(a, b, c) + this.schedule[rn++] + 1518500249;
         a = a << 30 | a >>> 2;
         c += (d << 5 | d >>> 27) + ch(e, a, b) + this.schedule[rn++] + 1518500249;
         e = e << 30 | e >>> 2;
         b += (c << 5 | c >>> 27) + ch(d, e, a) + this.schedule[rn++] + 1518500249;
         d = d << 30 | d >>> 2;
         a += (b << 5 | b >>> 27) + ch(c, d, e) + this.schedule[rn++] + 1518500249;
         c = c << 30 | c >>> 2;
      }

      for(int j = 0; j < 4; ++j) {
         e += (a << 5 | a >>> 27) + parity(b, c, d) + this.schedule[rn++] + 1859775393;
         b = b << 30 | b >>> 2;
         d += (e << 5 | e >>> 27) + parity(a, b, c) + this.schedule[rn++] + 1859775393;
         a = a << 30 | a >>> 2;
         c += (d << 5 | d >>> 27) + parity(e, a, b) + this.schedule[rn++] + 1859775393;
         e = e << 30 | e >>> 2;
         b += (c << 5 | c >>> 27) + parity(d, e, a) + this.schedule[rn++] + 1859775393;
         d = d << 30 | d >>> 2;
         a += (b << 5 | b >>> 27) + parity(c, d, e) + this.schedule[rn++] + 1859775393;
         c = c << 30 | c >>> 2;
      }

      for(int j = 0; j < 4; ++j) {
         // The negative constants are the same 32-bit patterns as their unsigned forms, and int
         // overflow wraps as the algorithm needs.
         e += (a << 5 | a >>> 27) + maj(b, c, d) + this.schedule[rn++] - 1894007588;
         b = b << 30 | b >>> 2;
         d += (e << 5 | e >>> 27) + maj(a, b, c) + this.schedule[rn++] - 1894007588;
         a = a << 30 | a >>> 2;
         c += (d << 5 | d >>> 27) + maj(e, a, b) + this.schedule[rn++] - 1894007588;
         e = e << 30 | e >>> 2;
         b += (c << 5 | c >>> 27) + maj(d, e, a) + this.schedule[rn++] - 1894007588;
         d = d << 30 | d >>> 2;
         a += (b << 5 | b >>> 27) + maj(c, d, e) + this.schedule[rn++] - 1894007588;
         c = c << 30 | c >>> 2;
      }

      for(int j = 0; j <= 3; ++j) {
         e += (a << 5 | a >>> 27) + parity(b, c, d) + this.schedule[rn++] - 899497514;
         b = b << 30 | b >>> 2;
         d += (e << 5 | e >>> 27) + parity(a, b, c) + this.schedule[rn++] - 899497514;
         a = a << 30 | a >>> 2;
         c += (d << 5 | d >>> 27) + parity(e, a, b) + this.schedule[rn++] - 899497514;
         e = e << 30 | e >>> 2;
         b += (c << 5 | c >>> 27) + parity(d, e, a) + this.schedule[rn++] - 899497514;
         d = d << 30 | d >>> 2;
         a += (b << 5 | b >>> 27) + parity(c, d, e) + this.schedule[rn++] - 899497514;
         c = c << 30 | c >>> 2;
      }

      // The additions wrap modulo 2^32.
      this.h0 += a;
      this.h1 += b;
      this.h2 += c;
      this.h3 += d;
      this.h4 += e;
      this.wordIndex = 0;

      // Clearing the block words keeps padding and length blocks zero between the data and the
      // length; words above 15 are overwritten by the next transform anyway.
      for(int i = 0; i < 16; ++i) {
         this.schedule[i] = 0;
      }

   }
}
