package unnamed;

import java.io.Reader;

import org.kxml2.io.KXmlParser;

/**
 * Pull parser over kXML 2. eventType and currentTag follow the parser after every move; event
 * types are XmlPullParser's.
 */
public final class HelpParser {
   public int eventType;
   public String currentTag;
   private final KXmlParser parser = new KXmlParser();

   public final void parse(Reader in) throws ParserException {
      try {
         this.parser.setInput(in);
         // After setInput the parser stands on START_DOCUMENT, so the fields hold that state
         // before the first move.
         this.update();
      } catch (Exception e) {
         // Every failure, XML or I/O, leaves as a ParserException that carries this parser.
         throw new ParserException(null, this, e);
      }
   }

   /**
    * Moves to the next event, text included.
    */
   public final int advance() throws ParserException {
      try {
         this.parser.next();
         return this.update();
      } catch (Exception e) {
         throw new ParserException(null, this, e);
      }
   }

   /**
    * Moves to the next start or end tag, skipping whitespace.
    */
   public final int nextEvent() throws ParserException {
      try {
         this.parser.nextTag();
         return this.update();
      } catch (Exception e) {
         throw new ParserException(null, this, e);
      }
   }

   /**
    * A null namespace or name matches any.
    */
   public final void expect(int type, String namespace, String name) throws ParserException {
      try {
         this.parser.require(type, namespace, name);
      } catch (Exception e) {
         throw new ParserException(null, this, e);
      }
   }

   /**
    * Reads the text of the current element and stops on its end tag.
    */
   public final String readText() throws ParserException {
      try {
         String text = this.parser.nextText();
         // nextText leaves the parser on the element's end tag, so the fields now show END_TAG and
         // that element's name.
         this.update();
         return text;
      } catch (Exception e) {
         throw new ParserException(null, this, e);
      }
   }

   public final String getPosition() {
      return this.parser.getPositionDescription();
   }

   /**
    * Runs after every move so the public fields never lag the parser.
    */
   private int update() throws Exception {
      this.eventType = this.parser.getEventType();
      this.currentTag = this.parser.getName();
      return this.eventType;
   }
}
