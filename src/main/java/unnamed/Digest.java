/*
 * Incremental hash contract: feed bytes with update, then collect the result with doFinal.
 */
package unnamed;

public interface Digest {
   int getDigestLength();

   void update(byte[] in, int inOff, int len);

   int doFinal(byte[] out, int outOff);
}
