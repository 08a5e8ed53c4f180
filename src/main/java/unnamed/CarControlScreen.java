package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;

/**
 * Builds the vehicle-control menu tree on a MainScreen and shows it.
 */
public final class CarControlScreen
{
    /**
     * Static, so the most recently constructed instance decides which tree show() displays.
     */
    public static MenuNode rootMenu;
    public MenuList screen = null;

    public CarControlScreen(Display display, Displayable displayable)
    {
        screen = new MenuList(display, displayable);

        Ticker ticker = new Ticker("** Car Control Anywhere!. Visit www.autolinker.example for more info **");
        screen.setTicker(ticker);

        // Sets the settings file name that the screen uses.
        screen.pendingKey = "softdash_settings.txt";

        // ml is created with this tree; it is replaced further down and ml is rebound to the final
        // tree.
        rootMenu = new MenuNode("Vehicle Controls");

        WaitScreen ml = new WaitScreen(screen, rootMenu);

        MenuNode doorMenu = new MenuNode("Door Controls");
        // The number passed with each item is the code handed to ml when the item is chosen; codes
        // are not in sequence and each must stay paired with its label.
        doorMenu.addScreen(new MenuNode("Unlock Doors", "/images/icons/door_unlock.png", 1), ml);
        doorMenu.addScreen(new MenuNode("Lock Doors", "/images/icons/door_lock.png", 0), ml);

        MenuNode starterMenu = new MenuNode("Remote Starter");
        starterMenu.addScreen(new MenuNode("Start Engine", "/images/icons/start.png", 2), ml);
        starterMenu.addScreen(new MenuNode("Stop Engine", "/images/icons/stop.png", 3), ml);

        // Built but not linked into the root menu
        MenuNode panicMenu = new MenuNode("Panic");
        // Each panic item gets its own UnavailableBox rather than the shared ml.
        panicMenu.addScreen(new MenuNode("Panic Now"), new UnavailableBox(screen, rootMenu));
        panicMenu.addScreen(new MenuNode("Stop Panic"), new UnavailableBox(screen, rootMenu));

        MenuNode disableMenu = new MenuNode("Engine Disable");
        disableMenu.addScreen(new MenuNode("Engine Disable", "/images/icons/disable.png", 4), ml);
        disableMenu.addScreen(new MenuNode("Engine Enable", "/images/icons/enable.png", 5), ml);

        MenuNode locationMenu = new MenuNode("LOCATION MENU");
        locationMenu.addScreen(new MenuNode("REQUEST POSITION", "/images/icons/position.png", 6), ml);
        locationMenu.addScreen(new MenuNode("FENCE RADIUS(Half Km)", "/images/icons/radius.png", 13), ml);
        locationMenu.addScreen(new MenuNode("REMOVE FENCE", "/images/icons/stop_radius.png", 14), ml);

        MenuNode settingsMenu = new MenuNode("Anywhere Settings");
        settingsMenu.addScreen(new MenuNode("ENABLE SMS Alarms", "/images/icons/enable_sms.png", 15), ml);
        settingsMenu.addScreen(new MenuNode("DISABLE SMS Alarms", "/images/icons/disable_sms.png", 16), ml);
        settingsMenu.addScreen(new MenuNode("ENABLE USER 2", "/images/icons/enable_user2.png", 10), ml);
        settingsMenu.addScreen(new MenuNode("DISABLE USER 2", "/images/icons/disable_user2.png", 9), ml);

        //ACCESS NUMBER
        MenuNode accessNumberMenuNode = new MenuNode("Access Numbers");
        MenuNode checkNumbersNode = new MenuNode("Check Numbers");
        MenuNode changeNumbersNode = new MenuNode("Set Numbers");
        // Items without a code open a submenu node instead of sending a command.
        accessNumberMenuNode.addBranch(new MenuNode("Check Numbers", "/images/icons/access2.png"), checkNumbersNode);
        accessNumberMenuNode.addBranch(new MenuNode("Change Numbers", "/images/icons/access.png"), changeNumbersNode);

        checkNumbersNode.addScreen(new MenuNode("Check USER 1 PHONE#", "/images/icons/user1_phone.png", 24), ml);
        checkNumbersNode.addScreen(new MenuNode("Check USER 2 PHONE#", "/images/icons/user2_phone.png", 25), ml);
        checkNumbersNode.addScreen(new MenuNode("Check User 1 Monitor", "/images/icons/user1_phone.png", 27), ml);
        checkNumbersNode.addScreen(new MenuNode("Check User 2 Monitor", "/images/icons/user2_phone.png", 28), ml);

        changeNumbersNode.addScreen(new MenuNode("Change USER 1 PHONE#", "/images/icons/user1_phone.png", 31), ml);
        changeNumbersNode.addScreen(new MenuNode("Change USER 2 PHONE#", "/images/icons/user2_phone.png", 32), ml);
        changeNumbersNode.addScreen(new MenuNode("Change User 1 Monitor", "/images/icons/user1_phone.png", 34), ml);
        changeNumbersNode.addScreen(new MenuNode("Change User 2 Monitor", "/images/icons/user2_phone.png", 35), ml);

        // The access-number submenu sits under the settings menu, after the SMS and user 2 items.
        settingsMenu.addBranch(new MenuNode("Access Numbers", "/images/icons/access.png"), accessNumberMenuNode);
        settingsMenu.addScreen(new MenuNode("Check Balance", "/images/icons/balance.png", 20), ml);

        settingsMenu.addScreen(new MenuNode("Restart AutoLinker", "/images/icons/cars.png", 36), ml);

        // Top level menu linking to each of the sub menus
        rootMenu = new MenuNode("Vehicle Controls");
        rootMenu.addBranch(new MenuNode("Door Lock/Unlock", "/images/icons/lock.png"),
                          doorMenu);
        rootMenu.addBranch(new MenuNode("Engine Starter", "/images/icons/cars.png"),
                          starterMenu);
        rootMenu.addBranch(new MenuNode("Engine Disable", "/images/icons/lock_screen.png"),
                          disableMenu);
        rootMenu.addBranch(new MenuNode("Location Menu", "/images/icons/location.png"),
                          locationMenu);
        rootMenu.addBranch(new MenuNode("Owner Settings", "/images/icons/settings.png"),
                          settingsMenu);

        // Must run after the final root is built, so ml refers to the tree that is shown.
        ml.setMenu(screen, rootMenu);

        // Both commands belong to the screen itself and are added once, when the menus are built.
        screen.addCommand(screen.helpCommand);
        screen.addCommand(screen.settingsCommand);
    }

    public final void show()
    {
        // Shows the root of the most recently built tree.
        screen.populate(rootMenu);
    }
}
