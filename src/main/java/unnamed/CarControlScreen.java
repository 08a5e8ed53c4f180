package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;

/**
 * Builds the vehicle-control menu tree on a MenuList and shows it.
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

        // Names the help file that HELP on the screen shows.
        screen.helpFileName = "softdash_settings.txt";

        // waitScreen is created with this tree; it is replaced further down and waitScreen is rebound
        // to the final tree.
        rootMenu = new MenuNode("Vehicle Controls");

        WaitScreen waitScreen = new WaitScreen(screen, rootMenu);

        MenuNode doorMenu = new MenuNode("Door Controls");
        // The number passed with each item is the code handed to waitScreen when the item is chosen;
        // codes are not in sequence and each must stay paired with its label.
        doorMenu.addScreen(new MenuNode("Unlock Doors", "/images/icons/door_unlock.png", 1), waitScreen);
        doorMenu.addScreen(new MenuNode("Lock Doors", "/images/icons/door_lock.png", 0), waitScreen);

        MenuNode starterMenu = new MenuNode("Remote Starter");
        starterMenu.addScreen(new MenuNode("Start Engine", "/images/icons/start.png", 2), waitScreen);
        starterMenu.addScreen(new MenuNode("Stop Engine", "/images/icons/stop.png", 3), waitScreen);

        // Built but not linked into the root menu
        MenuNode panicMenu = new MenuNode("Panic");
        // Each panic item gets its own UnavailableBox rather than the shared waitScreen.
        panicMenu.addScreen(new MenuNode("Panic Now"), new UnavailableBox(screen, rootMenu));
        panicMenu.addScreen(new MenuNode("Stop Panic"), new UnavailableBox(screen, rootMenu));

        MenuNode disableMenu = new MenuNode("Engine Disable");
        disableMenu.addScreen(new MenuNode("Engine Disable", "/images/icons/disable.png", 4), waitScreen);
        disableMenu.addScreen(new MenuNode("Engine Enable", "/images/icons/enable.png", 5), waitScreen);

        MenuNode locationMenu = new MenuNode("LOCATION MENU");
        locationMenu.addScreen(new MenuNode("REQUEST POSITION", "/images/icons/position.png", 6), waitScreen);
        locationMenu.addScreen(new MenuNode("FENCE RADIUS(Half Km)", "/images/icons/radius.png", 13), waitScreen);
        locationMenu.addScreen(new MenuNode("REMOVE FENCE", "/images/icons/stop_radius.png", 14), waitScreen);

        MenuNode settingsMenu = new MenuNode("Anywhere Settings");
        settingsMenu.addScreen(new MenuNode("ENABLE SMS Alarms", "/images/icons/enable_sms.png", 15), waitScreen);
        settingsMenu.addScreen(new MenuNode("DISABLE SMS Alarms", "/images/icons/disable_sms.png", 16), waitScreen);
        settingsMenu.addScreen(new MenuNode("ENABLE USER 2", "/images/icons/enable_user2.png", 10), waitScreen);
        settingsMenu.addScreen(new MenuNode("DISABLE USER 2", "/images/icons/disable_user2.png", 9), waitScreen);

        //ACCESS NUMBER
        MenuNode accessNumberMenuNode = new MenuNode("Access Numbers");
        MenuNode checkNumbersNode = new MenuNode("Check Numbers");
        MenuNode changeNumbersNode = new MenuNode("Set Numbers");
        // Items without a code open a submenu node instead of sending a command.
        accessNumberMenuNode.addBranch(new MenuNode("Check Numbers", "/images/icons/access2.png"), checkNumbersNode);
        accessNumberMenuNode.addBranch(new MenuNode("Change Numbers", "/images/icons/access.png"), changeNumbersNode);

        checkNumbersNode.addScreen(new MenuNode("Check USER 1 PHONE#", "/images/icons/user1_phone.png", 24), waitScreen);
        checkNumbersNode.addScreen(new MenuNode("Check USER 2 PHONE#", "/images/icons/user2_phone.png", 25), waitScreen);
        checkNumbersNode.addScreen(new MenuNode("Check User 1 Monitor", "/images/icons/user1_phone.png", 27), waitScreen);
        checkNumbersNode.addScreen(new MenuNode("Check User 2 Monitor", "/images/icons/user2_phone.png", 28), waitScreen);

        changeNumbersNode.addScreen(new MenuNode("Change USER 1 PHONE#", "/images/icons/user1_phone.png", 31), waitScreen);
        changeNumbersNode.addScreen(new MenuNode("Change USER 2 PHONE#", "/images/icons/user2_phone.png", 32), waitScreen);
        changeNumbersNode.addScreen(new MenuNode("Change User 1 Monitor", "/images/icons/user1_phone.png", 34), waitScreen);
        changeNumbersNode.addScreen(new MenuNode("Change User 2 Monitor", "/images/icons/user2_phone.png", 35), waitScreen);

        // The access-number submenu sits under the settings menu, after the SMS and user 2 items.
        settingsMenu.addBranch(new MenuNode("Access Numbers", "/images/icons/access.png"), accessNumberMenuNode);
        settingsMenu.addScreen(new MenuNode("Check Balance", "/images/icons/balance.png", 20), waitScreen);

        settingsMenu.addScreen(new MenuNode("Restart AutoLinker", "/images/icons/cars.png", 36), waitScreen);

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

        // Must run after the final root is built, so waitScreen refers to the tree that is shown.
        waitScreen.setMenu(screen, rootMenu);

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
