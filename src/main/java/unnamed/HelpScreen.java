/*
 * Shows a help form built from an XML resource under /helpfiles/. The first show puts a
 * WaitIndicator over prev, parses the resource into text and image items, and then shows the form
 * either through closeHelp or, on error, with the error text appended. Later calls only reset the
 * title and redisplay the same form, so its content, Back command and listener all come from the
 * first call.
 */
package unnamed;

import anywhere.Anywhere;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.xmlpull.v1.XmlPullParser;

public final class HelpScreen {
   /**
    * Static, and checked once per helpdoc pass; when set, parsing stops and the form shows what
    * was appended so far.
    */
   public static boolean stopped = false;
   public Form helpForm;
   public WaitIndicator progress;
   public String title = "SOFTDASH HELP";

   public final void show(Displayable prev, String resourceName) {
      // Already built: resourceName is not read again.
      if (this.helpForm != null) {
         this.helpForm.setTitle(this.title);
         Anywhere.setDisplay(this.helpForm);
      } else {
         this.progress = new WaitIndicator(prev);
         this.progress.startAnimation("loading");
         InputStream input = null;

         if (this.helpForm == null) {
            this.helpForm = new Form(this.title, null);
         }

         try {
            input = Anywhere.instance.getClass().getResourceAsStream("/helpfiles/" + resourceName);
            this.parseHelp(input, this.helpForm);
         } catch (Exception e) {
            // Failures go into the form as text instead of propagating. closeHelp is not reached,
            // so the indicator is stopped and the form shown here.
            this.helpForm.append("Problem loading Help: " + e.getMessage());
            if (this.progress != null) {
               this.progress.stopAnimation();
            }
            Anywhere.setDisplay(this.helpForm);
         } finally {
            try {
               if (input != null) {
                  input.close();
               }
            } catch (Exception ignored) {
            }

         }

         // The Back command is added whether parsing succeeded or failed.
         final Command command = new Command("Back", Command.BACK, 0);
         this.helpForm.addCommand(command);
         CommandListener listener = new CommandListener() {
            private final Command backCommand;
            private final Displayable returnScreen;

            {
               // The instance initializer copies the final locals into fields; returnScreen is the
               // prev of this first call, so Back on later shows still returns there.
               this.backCommand = command;
               this.returnScreen = prev;
            }

            public final void commandAction(Command cmd, Displayable disp) {
               // With a null prev, Back does nothing.
               if (cmd == this.backCommand && this.returnScreen != null) {
                  Anywhere.setDisplay(this.returnScreen);
               }

            }
         };
         this.helpForm.setCommandListener(listener);
      }

   }

   /**
    * Normal end of parseHelp; on error, show's catch does the same two steps.
    */
   private void closeHelp() {
      if (this.progress != null) {
         this.progress.stopAnimation();
      }

      Anywhere.setDisplay(this.helpForm);
   }

   /**
    * The reads walk this shape: a helpdoc start tag, child elements named text or image each read
    * as text, then the helpdoc end tag, repeated until the document ends.
    */
   private void parseHelp(InputStream file, Form output) throws Exception {
      InputStreamReader in = new InputStreamReader(file);
      HelpParser parser = new HelpParser();

      try {
         parser.parse(in);
      } catch (Exception e) {
         if (file != null) {
            file.close();
         }

         // This IOException reaches show's catch, which writes its message into the form.
         throw new IOException("Error: Could not parse help file " + e.getMessage());
      }

      while(!stopped) {
         parser.advance();
         // The end of the document ends parsing and shows the form.
         if (parser.eventType == XmlPullParser.END_DOCUMENT) {
            this.closeHelp();
            return;
         }

         parser.expect(XmlPullParser.START_TAG, null, "helpdoc");

         // Each child of <helpdoc> is either a <text> or an <image> element
         while(parser.nextEvent() != XmlPullParser.END_TAG) {
            parser.expect(XmlPullParser.START_TAG, null, null);
            String type = parser.currentTag;
            if (type.equals("text")) {
               output.append(parser.readText());
            } else if (type.equals("image")) {
               String filename = parser.readText();

               try {
                  output.append(Image.createImage("/helpfiles/" + filename));
               } catch (Exception e) {
                  // A failed image becomes a line of text, so the rest of the page still loads.
                  output.append("Could not load image [" + filename + "]+" + e.getMessage());
               }
            }

            parser.expect(XmlPullParser.END_TAG, null, type);
         }

         parser.expect(XmlPullParser.END_TAG, null, "helpdoc");
      }

      // Reached only when stopped is set.
      this.closeHelp();
   }

   public HelpScreen() {
   }
}
