package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends a byte array as the body of an HTTP request and returns the
 * response body.
 * <p>
 * The handlers added, CookieManagers, are used to customize the request and
 * can ask for it to be sent again.
 */
public final class HttpSender
{
    private Vector handlers = new Vector();
    private int maxRetries = 3;

    public String url;
    public String method;

    public final void addHandler(CookieManager h) throws Exception {
        handlers.addElement(h);
    }

    /**
     * Each attempt opens a new connection to url, runs every filter, writes the body, then asks
     * every filter whether to retry; the response is read only from the last attempt's connection.
     */
    public final byte[] send(byte[] aTxtRequestBuffer) throws Exception {
        boolean isRepeatRequest = true;
        HttpConnection hc = null;
        InputStream is = null;
        OutputStream os = null;
        ByteArrayOutputStream bos = null;
        try {
            int i = 0;
            int iterations = 0;

            while (isRepeatRequest) {
                ++iterations;
                // maxRetries counts attempts, not repeats: with 3, a fourth pass throws, so at
                // most three requests are sent.
                if (iterations > maxRetries) {
                    throw new Exception("Too many Iterations");
                }
                // Cleared before the filters vote, so the loop repeats only if a filter asks on
                // this pass.
                isRepeatRequest = false;
                // Kill the connections if they are open since they are reopened on each retry
                if (hc != null) {
                    // The previous attempt's connection and stream are closed before reopening, so
                    // each attempt starts fresh.
                    hc.close();
                }
                if (os != null) {
                    os.close();
                }

                hc = (HttpConnection) Connector.open(url);

                // Filters run after the method is set and before the fixed headers, so a filter
                // setting one of the headers below sees its value replaced.
                hc.setRequestMethod(method);

                // Apply each filter
                for (i = 0; i < handlers.size(); ++i) {
                    ((CookieManager)handlers.elementAt(i)).applyCookies(hc);
                }

                // Add any custom request properties to the header
                hc.setRequestProperty("User-Agent", "Profile/MIDP-2.0, Configuration/CLDC-1.1");
                hc.setRequestProperty("Content-Language", "en-US");
                // A null body is sent as Content-Length 0 with no output stream opened.
                hc.setRequestProperty("Content-Length", Integer.toString(aTxtRequestBuffer == null ? 0 : aTxtRequestBuffer.length));
                hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Send the body - if needed
                if (aTxtRequestBuffer != null) {
                    os = hc.openOutputStream();
                    os.write(aTxtRequestBuffer);
                }

                // Test for instructions to retry
                for (i = 0; i < handlers.size(); ++i) {
                    // Every filter is asked even after one has already voted to retry.
                    boolean mustRetry = ((CookieManager)handlers.elementAt(i)).storeCookies(hc);
                    // A single must retry makes isRepeatRequest true
                    isRepeatRequest = mustRetry || isRepeatRequest;
                }
            }// end while(isRepeatRequest)

            // Read the response and store into the data output stream
            is = hc.openInputStream();
            // The response is read in 256-byte chunks until end of stream and returned whole; an
            // empty response gives an empty array.
            bos = new ByteArrayOutputStream();
            // Get ready to read the response
            byte[] readbuf = new byte[256];
            int readcount = 0;
            // Read the response in chunks
            while ((readcount = is.read(readbuf, 0, readbuf.length)) != -1) {
                bos.write(readbuf, 0, readcount);
            }
            return bos.toByteArray();
        } finally {
            // close the streams and the connection
            if (hc != null) {
                // Runs on success and on any exception, including the too-many-iterations one.
                hc.close();
            }
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (bos != null) {
                bos.close();
            }
        }
    }
}
