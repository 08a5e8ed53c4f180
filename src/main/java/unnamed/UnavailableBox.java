/*
 * Fixed "not available" text box whose Back command refills the menu with page. The two-argument
 * constructor sets menu and page after the no-argument one sets the text and the listener. Back is
 * attached only by activate.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class UnavailableBox extends TextBox implements Activatable, CommandListener {
   public MenuNode page = null;
   public MenuList menu = null;
   public final Command backCommand = new Command("Back", Command.BACK, 0);

   public final void activate(MenuNode node) {
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command cmd, Displayable disp) {
      // Both menu and page must be set, so a box built without them ignores Back.
      if (cmd.equals(this.backCommand) && this.menu != null && this.page != null) {
         this.menu.populate(this.page);
      }

   }

   public UnavailableBox(MenuList menu, MenuNode page) {
      this();
      this.menu = menu;
      this.page = page;
   }

   public UnavailableBox() {
      // The message has to fit within the 60-character limit that TextBox enforces, and it does.
      super("Not Available", "This Option is unavailable at the Moment", 60, TextField.ANY);
      this.setCommandListener(this);
   }
}
