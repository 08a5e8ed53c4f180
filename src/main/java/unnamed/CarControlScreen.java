package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

/**
 * Builds the vehicle-control menu tree on a MainScreen and shows it.
 */
public final class CarControlScreen
{
    /**
     * Static, so the most recently constructed instance decides which tree show() displays.
     */
    public static MenuScreen rootMenu;
    public MainScreen screen = null;

    public CarControlScreen(Display display, Displayable displayable)
    {
        screen = new MainScreen(display, displayable);

        Ticker ticker = new Ticker("** Car Control Anywhere!. Visit www.autolinker.example for more info **");
        ((List) screen).setTicker(ticker);

        // Sets the settings file name that the screen uses.
        screen.settingsFileName = "softdash_settings.txt";

        // ml is created with this tree; it is replaced further down and ml is rebound to the final
        // tree.
        rootMenu = new MenuScreen("Vehicle Controls");

        MenuListener ml = new MenuListener(screen, rootMenu);

        MenuScreen doorMenu = new MenuScreen("Door Controls");
        // The number passed with each item is the code handed to ml when the item is chosen; codes
        // are not in sequence and each must stay paired with its label.
        doorMenu.addChild(new MenuScreen("Unlock Doors", "/images/icons/door_unlock.png", 1), ml);
        doorMenu.addChild(new MenuScreen("Lock Doors", "/images/icons/door_lock.png", 0), ml);

        MenuScreen starterMenu = new MenuScreen("Remote Starter");
        starterMenu.addChild(new MenuScreen("Start Engine", "/images/icons/start.png", 2), ml);
        starterMenu.addChild(new MenuScreen("Stop Engine", "/images/icons/stop.png", 3), ml);

        // Built but not linked into the root menu
        MenuScreen panicMenu = new MenuScreen("Panic");
        // Each panic item gets its own PanicListener rather than the shared ml.
        panicMenu.addChild(new MenuScreen("Panic Now"), new PanicListener(screen, rootMenu));
        panicMenu.addChild(new MenuScreen("Stop Panic"), new PanicListener(screen, rootMenu));

        MenuScreen disableMenu = new MenuScreen("Engine Disable");
        disableMenu.addChild(new MenuScreen("Engine Disable", "/images/icons/disable.png", 4), ml);
        disableMenu.addChild(new MenuScreen("Engine Enable", "/images/icons/enable.png", 5), ml);

        MenuScreen locationMenu = new MenuScreen("LOCATION MENU");
        locationMenu.addChild(new MenuScreen("REQUEST POSITION", "/images/icons/position.png", 6), ml);
        locationMenu.addChild(new MenuScreen("FENCE RADIUS(Half Km)", "/images/icons/radius.png", 13), ml);
        locationMenu.addChild(new MenuScreen("REMOVE FENCE", "/images/icons/stop_radius.png", 14), ml);

        MenuScreen settingsMenu = new MenuScreen("Anywhere Settings");
        settingsMenu.addChild(new MenuScreen("ENABLE SMS Alarms", "/images/icons/enable_sms.png", 15), ml);
        settingsMenu.addChild(new MenuScreen("DISABLE SMS Alarms", "/images/icons/disable_sms.png", 16), ml);
        settingsMenu.addChild(new MenuScreen("ENABLE USER 2", "/images/icons/enable_user2.png", 10), ml);
        settingsMenu.addChild(new MenuScreen("DISABLE USER 2", "/images/icons/disable_user2.png", 9), ml);

        //ACCESS NUMBER
        MenuScreen accessNumberMenuNode = new MenuScreen("Access Numbers");
        MenuScreen checkNumbersNode = new MenuScreen("Check Numbers");
        MenuScreen changeNumbersNode = new MenuScreen("Set Numbers");
        // Items without a code open a submenu node instead of sending a command.
        accessNumberMenuNode.addChild(new MenuScreen("Check Numbers", "/images/icons/access2.png"), checkNumbersNode);
        accessNumberMenuNode.addChild(new MenuScreen("Change Numbers", "/images/icons/access.png"), changeNumbersNode);

        checkNumbersNode.addChild(new MenuScreen("Check USER 1 PHONE#", "/images/icons/user1_phone.png", 24), ml);
        checkNumbersNode.addChild(new MenuScreen("Check USER 2 PHONE#", "/images/icons/user2_phone.png", 25), ml);
        checkNumbersNode.addChild(new MenuScreen("Check User 1 Monitor", "/images/icons/user1_phone.png", 27), ml);
        checkNumbersNode.addChild(new MenuScreen("Check User 2 Monitor", "/images/icons/user2_phone.png", 28), ml);

        changeNumbersNode.addChild(new MenuScreen("Change USER 1 PHONE#", "/images/icons/user1_phone.png", 31), ml);
        changeNumbersNode.addChild(new MenuScreen("Change USER 2 PHONE#", "/images/icons/user2_phone.png", 32), ml);
        changeNumbersNode.addChild(new MenuScreen("Change User 1 Monitor", "/images/icons/user1_phone.png", 34), ml);
        changeNumbersNode.addChild(new MenuScreen("Change User 2 Monitor", "/images/icons/user2_phone.png", 35), ml);

        // The access-number submenu sits under the settings menu, after the SMS and user 2 items.
        settingsMenu.addChild(new MenuScreen("Access Numbers", "/images/icons/access.png"), accessNumberMenuNode);
        settingsMenu.addChild(new MenuScreen("Check Balance", "/images/icons/balance.png", 20), ml);

        settingsMenu.addChild(new MenuScreen("Restart AutoLinker", "/images/icons/cars.png", 36), ml);

        // Top level menu linking to each of the sub menus
        rootMenu = new MenuScreen("Vehicle Controls");
        rootMenu.addChild(new MenuScreen("Door Lock/Unlock", "/images/icons/lock.png"),
                          doorMenu);
        rootMenu.addChild(new MenuScreen("Engine Starter", "/images/icons/cars.png"),
                          starterMenu);
        rootMenu.addChild(new MenuScreen("Engine Disable", "/images/icons/lock_screen.png"),
                          disableMenu);
        rootMenu.addChild(new MenuScreen("Location Menu", "/images/icons/location.png"),
                          locationMenu);
        rootMenu.addChild(new MenuScreen("Owner Settings", "/images/icons/settings.png"),
                          settingsMenu);

        // Must run after the final root is built, so ml refers to the tree that is shown.
        ml.bind(screen, rootMenu);

        // Both commands belong to the screen itself and are added once, when the menus are built.
        screen.addCommand(screen.cancel);
        screen.addCommand(screen.items);
    }

    public final void show()
    {
        // Shows the root of the most recently built tree.
        screen.showMenu(rootMenu);
    }
}
