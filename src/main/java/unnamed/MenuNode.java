package unnamed;

import anywhere.UserPrefs;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu tree node that doubles as the command listener for the MenuList showing it. Each entry in
 * children maps through targets to either a sub-menu MenuNode or a Displayable to open.
 */
public final class MenuNode implements CommandListener {
    public Vector children = new Vector();
    public Hashtable targets = new Hashtable();
    public MenuNode parent = null;
    public String title;
    public String iconPath;
    public int code = 0;

    public MenuNode(String title) {
        this.title = title;
    }

    public MenuNode(String title, String iconPath) {
        this.title = title;
        this.iconPath = iconPath;
    }

    public MenuNode(String title, String iconPath, int code) {
        this.title = title;
        this.iconPath = iconPath;
        this.code = code;
    }

    /**
     * Both child and target get this node as parent, so going back from the sub-menu returns here.
     * The child is keyed into targets, so adding the same child twice leaves two list rows but one
     * mapping, and the later target wins.
     */
    public final void addBranch(MenuNode child, MenuNode target) {
        child.parent = this;
        target.parent = this;
        this.children.addElement(child);
        this.targets.put(child, target);
    }

    /**
     * Only the child gets a parent here, because a plain Displayable target has no parent field.
     */
    public final void addScreen(MenuNode child, Displayable target) {
        child.parent = this;
        this.children.addElement(child);
        this.targets.put(child, target);
    }

    /**
     * Screen commands are checked first and select is handled afterwards. A single command matches
     * at most one of these branches.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Screen commands
        if (displayable instanceof MenuList) {
            MenuList screen = (MenuList)displayable;
            if (command.equals(screen.backCommand)) {
                screen.populateParent(this);
            }

            if (command.equals(screen.helpCommand)) {
                HelpScreen help = new HelpScreen();
                // The help file is the screen's own, whichever node it shows.
                help.show(screen, screen.helpFileName);
            }

            if (command.equals(screen.exitCommand)) {
                anywhere.Anywhere.instance.exitMIDlet();
            }

            if (command.equals(screen.settingsCommand)) {
                anywhere.Anywhere.setDisplay(anywhere.Anywhere.instance.get_settingsForm());
            }
        }

        // Forward select commands
        if (command.equals(List.SELECT_COMMAND) && displayable instanceof MenuList) {
            MenuList screen = (MenuList)displayable;
            int selectedIndex = screen.getSelectedIndex();
            // The selected row index must line up with the order of children. If the list rows
            // were built in a different order, the wrong target would be opened.
            MenuNode item = (MenuNode)this.children.elementAt(selectedIndex);
            Object target = this.targets.get(item);
            // Checked from most to least specific. An Activatable must be caught before the plain
            // Displayable branch so that it goes through the unit ID check and activate(item).
            if (target instanceof MenuNode) {
                screen.populate((MenuNode)target);
            } else if ((target instanceof Activatable) && target instanceof Displayable) {
                // Actions are blocked unless the stored unit ID is all digits, optionally after a
                // leading '+'. An empty ID fails the check.
                if (!isNumeric(UserPrefs.unitId)) {
                    Alert alert = new Alert("INVALID UNIT ID",
                            "The unit ID for your DriveNet Anywhere device is not Valid, Please contact your administrator or" +
                                    " support@drivenet.example", null, AlertType.ERROR);
                    // The user must dismiss the alert. It then falls through to settingsForm.
                    alert.setTimeout(Alert.FOREVER);
                    Display display = anywhere.Anywhere.instance.getDisplay();
                    display.setCurrent(alert, anywhere.Anywhere.instance.get_settingsForm());
                    // Returns without opening the action, so nothing is sent for an invalid ID.
                    return;
                }
                ((Activatable)target).activate(item);
            } else if (target instanceof Displayable) {
                screen.display.setCurrent((Displayable)target);
            }
        }

    }

    // One or more digits, with an optional leading '+'
    private static boolean isNumeric(String text) {
        // Examples: "+15551234" passes, "12a" fails, and a lone "+" fails as it has no digit.
        char[] chars = text.toCharArray();
        if (chars.length == 0) {
            return false;
        } else {
            int start = 0;
            if (chars[0] == '+') {
                start = 1;
            }

            for(int index = start; index < chars.length; ++index) {
                if (!Character.isDigit(chars[index])) {
                    return false;
                }
            }

            return start < chars.length;
        }
    }
}
