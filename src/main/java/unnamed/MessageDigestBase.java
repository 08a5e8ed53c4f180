/*
 * Subclasses receive whole 4-byte words through processWord, then during finish the message length
 * in bits through writeLength, before a last transform. The array form of update uses the buffer
 * only to complete a partial word and to hold the tail.
 */
package unnamed;

/**
 * Packs input bytes into 4-byte words for processWord, and counts bytes for the length written
 * during padding.
 */
public abstract class MessageDigestBase implements ExtendedDigest {
   private byte[] buffer = new byte[4];
   private int bufferLength = 0;
   private long byteCount;

   public MessageDigestBase() {
   }

   public final void update(byte b) {
      this.buffer[this.bufferLength++] = b;
      if (this.bufferLength == this.buffer.length) {
         this.processWord(this.buffer, 0);
         this.bufferLength = 0;
      }

      ++this.byteCount;
   }

   public final void update(byte[] in, int inOff, int len) {
      // Completes a partial word byte by byte first, so the later words start aligned.
      while(this.bufferLength != 0 && len > 0) {
         this.update(in[inOff]);
         ++inOff;
         --len;
      }

      // Strictly greater: with 9 bytes and an empty buffer, two words go direct and 1 byte is
      // buffered; with exactly 4 bytes left they go through the buffer.
      while(len > this.buffer.length) {
         this.processWord(in, inOff);
         inOff += this.buffer.length;
         len -= this.buffer.length;
         this.byteCount += this.buffer.length;
      }

      while(len > 0) {
         this.update(in[inOff]);
         ++inOff;
         --len;
      }

   }

   public final void finish() {
      // Taken before padding, whose bytes also raise byteCount; 3 input bytes give 24.
      long bitLength = this.byteCount << 3;
      // Padding: a single 1 bit followed by zeros up to a word boundary
      this.update(Byte.MIN_VALUE);

      // For example, 5 bytes plus the 0x80 byte leave 2 buffered, so two zeros complete the word.
      while(this.bufferLength != 0) {
         this.update((byte)0);
      }

      this.writeLength(bitLength);
      this.transform();
   }

   /**
    * Subclasses overriding this must call it to clear the count and the buffer.
    */
   public void reset() {
      this.byteCount = 0L;
      this.bufferLength = 0;

      for(int i = 0; i < this.buffer.length; ++i) {
         this.buffer[i] = 0;
      }

   }

   public abstract void processWord(byte[] in, int inOff);

   public abstract void writeLength(long bitLength);

   public abstract void transform();
}
