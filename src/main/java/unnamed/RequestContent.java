package unnamed;

/**
 * Form body of key=value pairs joined by '&', built on the text it starts with.
 */
public final class RequestContent {
   private StringBuffer body;

   public RequestContent(String text) {
      this.body = new StringBuffer(text);
   }

   public final void add(String key, String value) {
      // No '&' goes in front of the first pair when the starting text is empty. Keys and values
      // are appended as given, without encoding.
      if (this.body.length() > 0) {
         this.body.append('&');
      }

      this.body.append(key).append('=').append(value);
   }
}
