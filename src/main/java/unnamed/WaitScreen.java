/*
 * Form shown while a command is requested: an animated gauge, a connecting ticker and an EXIT
 * command. activate relabels the gauge with the node's title and hands node.code to a new
 * SmsCommander.
 */
package unnamed;

import anywhere.Anywhere;
import anywhere.UserPrefs;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Ticker;

public final class WaitScreen extends Form implements Activatable, CommandListener {
   public MenuList menu = null;
   public final Command exitCommand = new Command("EXIT", Command.EXIT, 0);
   private AnimatedGauge gauge;
   private Ticker ticker;
   /**
    * Set to the most recently constructed screen.
    */
   public static WaitScreen instance;

   /**
    * Replaces the menu that activate passes on to SmsCommander.
    */
   public final void setMenu(MenuList lst, MenuNode node) {
      this.menu = lst;
   }

   public WaitScreen(MenuList menu, MenuNode node) {
      super("Please Stand by");
      this.menu = menu;
      instance = this;
      this.gauge = new AnimatedGauge("Please wait.... ", 20, 0);
      // Centered and expanded to the row's width.
      this.gauge.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_EXPAND);
      new Thread(this.gauge).start();
      this.append(this.gauge);
      this.setTicker(this.getOrCreateTicker());
      this.setCommandListener(this);
      this.addCommand(this.exitCommand);
   }

   /**
    * Creates the ticker on first use and returns the same one afterwards.
    */
   private Ticker getOrCreateTicker() {
      if (this.ticker == null) {
         this.ticker = new Ticker("...... Connecting 2 Car.....");
      }

      return this.ticker;
   }

   public final void activate(MenuNode node) {
      this.gauge.setLabel("Requesting.. " + node.title);
      // Sends the selected node's command code, with the current display, menu and
      // unit ID.
      SmsCommander sender = new SmsCommander("0", Anywhere.instance.getDisplay(), this.menu, UserPrefs.unitId);
      sender.sendCommandCode(node.code);
   }

   public final void commandAction(Command cmd, Displayable disp) {
      // Only EXIT is handled; other commands do nothing.
      if (cmd.equals(this.exitCommand)) {
         Anywhere.instance.exitMIDlet();
      }

   }
}
