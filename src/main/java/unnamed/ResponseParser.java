package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the server's answer, a <response> element whose children are key/value pairs, and hands
 * each pair to the observer in order.
 */
public final class ResponseParser {
   public interface Observer {
      void handlePair(String key, String value);

      void checkSent();

      void handleError(Exception exception);
   }

   public String source;
   private Observer observer;

   public final void setObserver(Observer observer) {
      this.observer = observer;
   }

   /**
    * checkSent runs only after the whole answer was read; a malformed answer goes to handleError.
    */
   public final void parse(InputStream in) {
      HelpParser parser = new HelpParser();
      try {
         parser.parse(new InputStreamReader(in));
         // Skips the document start and any whitespace to reach the root tag.
         parser.nextEvent();
         parser.expect(XmlPullParser.START_TAG, null, "response");
         // Each child is one pair, and the loop ends at </response>. readText leaves the parser on
         // the child's end tag, so nextEvent then reaches the next child.
         while(parser.nextEvent() != XmlPullParser.END_TAG) {
            parser.expect(XmlPullParser.START_TAG, null, null);
            String key = parser.currentTag;
            this.observer.handlePair(key, parser.readText());
         }
      } catch (Exception e) {
         // The cause is wrapped with the source's name. checkSent is never called on this path.
         this.observer.handleError(new ParserException("Invalid answer from " + this.source, parser, e));
         return;
      }

      this.observer.checkSent();
   }
}
