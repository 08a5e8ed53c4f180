/*
 * Keeps cookies in two parallel static lists, one of values and one of uppercased hosts, shared by
 * every instance. storeCookies reads the Set-Cookie headers of a response into the lists, and
 * applyCookies sends back, in one cookie request header, each stored value whose host matches the
 * URL's host. Constructing a manager replaces both lists, dropping whatever was stored.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class CookieManager {
   /**
    * Index i here pairs with index i of cookieHosts; collectCookies grows both lists together.
    */
   private static Vector cookieValues;
   private static Vector cookieHosts;

   public CookieManager() {
      cookieValues = new Vector();
      cookieHosts = new Vector();
   }

   public final void applyCookies(HttpConnection conn) throws Exception {
      String url = conn.getURL();
      attachCookies(conn, url);
   }

   public final boolean storeCookies(HttpConnection conn) throws Exception {
      collectCookies(conn);
      // The result is false on every path; failures come out as exceptions from the connection.
      return false;
   }

   private static void collectCookies(HttpConnection conn) throws Exception {
      // getHeaderFieldKey returns null past the last header, which ends the loop.
      for(int i = 0; conn.getHeaderFieldKey(i) != null; ++i) {
         String key = conn.getHeaderFieldKey(i);
         String value = conn.getHeaderField(i);
         // Header names are case-insensitive.
         if (key.equalsIgnoreCase("set-cookie")) {
            int index = value.indexOf(";");
            // Attributes after the first ';', such as path or expiry, are dropped: a header "a=1;
            // path=/" stores "a=1".
            String cookieVal = index == -1 ? value : value.substring(0, index);
            String cookieHost = conn.getHost();
            // With no host the cookie is not kept.
            if (cookieHost != null) {
               cookieHost = cookieHost.toUpperCase();
               cookieValues.addElement(cookieVal);
               cookieHosts.addElement(cookieHost);
            }
         }
      }

   }

   private static void attachCookies(HttpConnection conn, String url) throws Exception {
      String urlHost = null;
      // Host part starts after "http://" and ends at the first '/' or ':'
      int slashIndex = url.indexOf("/", 7);
      int colonIndex = url.indexOf(":", 7);
      if (slashIndex == -1 && colonIndex == -1) {
         urlHost = url.substring(7, url.length());
      } else if (slashIndex != -1) {
         if (colonIndex == -1) {
            urlHost = url.substring(7, slashIndex);
         } else if (slashIndex < colonIndex) {
            urlHost = url.substring(7, slashIndex);
         } else {
            urlHost = url.substring(7, colonIndex);
         }
      } else {
         urlHost = url.substring(7, colonIndex);
      }

      // Both sides are uppercased, so host matching ignores case.
      urlHost = urlHost.toUpperCase();
      StringBuffer cookies = new StringBuffer();

      for(int i = 0; i < cookieHosts.size(); ++i) {
         String host = (String)cookieHosts.elementAt(i);
         // A cookie goes back only to the host that set it.
         if (urlHost.equals(host)) {
            String cookie = (String)cookieValues.elementAt(i);
            // Each match ends with "; ", so cookies "a=1" and "b=2" give "a=1; b=2; ". A repeated
            // Set-Cookie is stored again and then sent twice.
            cookies.append(cookie).append("; ");
         }
      }

      String result = cookies.toString();
      // No header is set when no stored cookie matched.
      if (result != null && !result.equals("")) {
         conn.setRequestProperty("cookie", result);
      }

   }
}
