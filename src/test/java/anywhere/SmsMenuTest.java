/*
 * Walks the SMS menu tree as a user would, and compares the texts recorded by the SMS connection
 * with the expected "SMS to NUMBER: TEXT" lines. Before each test the unit number is set, the menu
 * root is shown, and SENT is cleared, so each test starts from the same screen with an empty log.
 * Commands that query or change owner settings are expected to arrive wrapped in UNLOCK … LOCK
 * with the unit's password.
 */
package anywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.SmsCommander;
import unnamed.WaitIndicator;

public class SmsMenuTest {
    /**
     * Matches the prefix the SMS connection writes in front of each recorded text.
     */
    static final String UNIT = "SMS to +15555550123: ";
    static final String UNLOCK = UNIT + "*PFAL,SYS.SECURITY.UNLOCK,\"12345\"";
    static final String LOCK = UNIT + "*PFAL,SYS.SECURITY.LOCK,\"12345\"";

    @Before
    public void showTheMenu() throws Exception {
        // Set before home, since unitIdIsCheckedBeforeAnyText leaves an invalid unit behind in
        // UserPrefs.
        UserPrefs.unitId = "+15555550123";
        Phone.home();
        // Cleared after home, so nothing sent while reaching the root counts.
        Connection.SENT.clear();
    }

    /** Chooses each row in turn, each opening the screen with the title that follows it. */
    private static void open(String... rowsAndTitles) throws Exception {
        // Takes arguments in pairs of row then title. For example, open("A", "T1", "B", "T2")
        // chooses A, waits for T1, then chooses B and waits for T2. An odd count fails at i + 1.
        for (int i = 0; i < rowsAndTitles.length; i += 2) {
            Phone.choose(rowsAndTitles[i]);
            Phone.waitFor(rowsAndTitles[i + 1]);
        }
    }

    @Test
    public void startShowsTheSmsMenu() throws Exception {
        List menu = (List) Phone.current();
        // The root has five rows; only the first and last are checked.
        assertEquals(5, menu.size());
        assertEquals("Door Lock/Unlock", menu.getString(0));
        assertEquals("Owner Settings", menu.getString(4));
    }

    @Test
    public void backClimbsTheMenuTree() throws Exception {
        // Three levels down. Each Back below climbs exactly one level.
        open("Owner Settings", "Anywhere Settings", "Access Numbers", "Access Numbers", "Check Numbers", "Check Numbers");
        Phone.press("Back");
        Phone.waitFor("Access Numbers");
        Phone.press("Back");
        Phone.waitFor("Anywhere Settings");
        Phone.press("Back");
        Phone.waitFor("Vehicle Controls");
    }

    @Test
    public void everySingleCommandTextsTheUnit() throws Exception {
        // Each row holds the menu row, the title of the screen it opens, the command row, and the
        // one text expected.
        String[][] commands = {
            {"Door Lock/Unlock", "Door Controls", "Unlock Doors", "Unlock"},
            {"Door Lock/Unlock", "Door Controls", "Lock Doors", "Lock"},
            {"Engine Starter", "Remote Starter", "Start Engine", "Start"},
            {"Engine Starter", "Remote Starter", "Stop Engine", "Stop"},
            {"Engine Disable", "Engine Disable", "Engine Disable", "Fuel Cut"},
            {"Engine Disable", "Engine Disable", "Engine Enable", "Fuel Restore"},
            {"Location Menu", "LOCATION MENU", "REQUEST POSITION", "Position"},
            {"Location Menu", "LOCATION MENU", "FENCE RADIUS(Half Km)", "FENCE"},
            {"Location Menu", "LOCATION MENU", "REMOVE FENCE", "UNFENCE"},
            {"Owner Settings", "Anywhere Settings", "ENABLE SMS Alarms", "SMS ENABLE"},
            {"Owner Settings", "Anywhere Settings", "DISABLE SMS Alarms", "SMS DISABLE"},
            {"Owner Settings", "Anywhere Settings", "ENABLE USER 2", "USER2 ENABLE"},
            {"Owner Settings", "Anywhere Settings", "DISABLE USER 2", "USER2 DISABLE"},
        };
        for (String[] command : commands) {
            // Cleared and returned home for every command, so each is expected to send exactly one
            // text.
            Connection.SENT.clear();
            Phone.home();
            open(command[0], command[1], command[2], "Commands Sent");
            assertEquals(Arrays.asList(UNIT + command[3]), Connection.SENT);
            // OK on the sent alert returns to the screen the command was chosen from, whose title
            // is command[1].
            Phone.press("OK");
            Phone.waitFor(command[1]);
        }
    }

    @Test
    public void checkNumberAndBalanceUnlockQueryAndLock() throws Exception {
        // Checking the user 1 number sends three texts in order: unlock, a query for REPLACE2,
        // then lock.
        open("Owner Settings", "Anywhere Settings", "Access Numbers", "Access Numbers", "Check Numbers", "Check Numbers",
                "Check USER 1 PHONE#", "Commands Sent");
        assertEquals(Arrays.asList(UNLOCK, UNIT + "*PFAL,CNF.GET,REPLACE2", LOCK), Connection.SENT);
        Phone.press("OK");
        Connection.SENT.clear();
        Phone.home();
        // Check Balance follows the same unlock, query, lock pattern.
        open("Owner Settings", "Anywhere Settings", "Check Balance", "Commands Sent");
        assertEquals(Arrays.asList(UNLOCK, UNIT + "*PFAL,GSM.BALANCE", LOCK), Connection.SENT);
    }

    @Test
    public void changeNumberChecksItThenSetsTheSlot() throws Exception {
        open("Owner Settings", "Anywhere Settings", "Access Numbers", "Access Numbers", "Change Numbers", "Set Numbers",
                "Change USER 1 PHONE#", "Step 2: Enter new Phone number");
        ((TextBox) Phone.current()).setString("+1555x");
        Phone.press("Continue");
        Phone.waitFor("Invalid access Number");
        Phone.press("OK");
        ((TextBox) Phone.waitFor("Step 2: Enter new Phone number")).setString("+15550001");
        Phone.press("Continue");
        Phone.waitFor("Final Step");
        // Up to the Final Step only the unlock and the set are sent. Pressing Later leaves without
        // a lock being checked.
        assertEquals(Arrays.asList(UNLOCK, UNIT + "*PFAL,CNF.SET,REPLACE2=\"+15550001\""), Connection.SENT);
        Phone.press("Later");
        Phone.waitFor("Set Numbers");
    }

    @Test
    public void restartSendsSleepThenAsksForTheCall() throws Exception {
        open("Owner Settings", "Anywhere Settings", "Restart AutoLinker", "Final Step");
        // Restart shows Standby first, then the success alert. Only the sleep text is sent, and
        // the alert asks to call the unit's number.
        Phone.press("Restart");
        Phone.waitFor("Standby");
        Alert alert = (Alert) Phone.waitFor("Request Successful");
        assertEquals(Arrays.asList(UNIT + "*PFAL,SYS.DEVICE.SLEEP=IGN+RING"), Connection.SENT);
        assertTrue(alert.getString().startsWith("Please restart the device by calling the phone number: +15555550123"));
        Phone.press("OK");
        Phone.waitFor("Anywhere Settings");
    }

    @Test
    public void helpShowsTheHelpResource() throws Exception {
        Phone.press("HELP");
        Form help = (Form) Phone.waitFor("SOFTDASH HELP");
        // The help form is expected to hold four items, the first a StringItem.
        assertEquals(4, help.size());
        assertTrue(((StringItem) help.get(0)).getText().startsWith("Vehicle Controls sends your commands"));
        Phone.press("Back");
        Phone.waitFor("Vehicle Controls");
    }

    @Test
    public void theLoadingIndicatorRunsInTheTitleUntilStopped() throws Exception {
        Displayable menu = Phone.current();
        // The indicator writes into the title of the screen it is given. The loop polls for up to
        // 2 s, 100 times 20 ms, for the label to appear.
        WaitIndicator indicator = new WaitIndicator(menu);
        indicator.startAnimation("loading");
        for (int i = 0; i < 100 && !menu.getTitle().contains("loading"); i++) {
            Thread.sleep(20);
        }
        assertTrue(menu.getTitle(), menu.getTitle().contains("loading"));
        indicator.stopAnimation();
        // Stopping must give back the menu's own title, which waitFor matches by string.
        Phone.waitFor("Vehicle Controls");
    }

    @Test
    public void unitIdIsCheckedBeforeAnyText() throws Exception {
        // An empty string, a space, a letter and a lone '+' are each refused with INVALID UNIT ID.
        // SENT is cleared only in @Before, so the final check covers all four.
        for (String unit : new String[] {"", "1555 0123", "+1555a", "+"}) {
            UserPrefs.unitId = unit;
            Phone.home();
            open("Door Lock/Unlock", "Door Controls", "Lock Doors", "INVALID UNIT ID");
            Phone.press("OK");
        }
        assertEquals(0, Connection.SENT.size());
    }

    @Test
    public void aReusedCommanderWritesTheSlotOfEachCode() throws Exception {
        // One commander built on the root menu is reused for codes 31 and 32. Each call must write
        // its own slot, REPLACE2 then REPLACE3, and not repeat the first. Later returns to the
        // root because the commander was made on that screen.
        SmsCommander sms = new SmsCommander("0", Phone.start().getDisplay(), Phone.current(), "+15555550123");
        String[] slots = {"REPLACE2", "REPLACE3"};
        for (int i = 0; i < slots.length; i++) {
            Connection.SENT.clear();
            sms.sendCommandCode(31 + i);
            ((TextBox) Phone.waitFor("Step 2: Enter new Phone number")).setString("+1555000" + i);
            Phone.press("Continue");
            Phone.waitFor("Final Step");
            // Index 1 is the set command, which follows the unlock at index 0.
            assertEquals(UNIT + "*PFAL,CNF.SET," + slots[i] + "=\"+1555000" + i + "\"", Connection.SENT.get(1));
            Phone.press("Later");
            Phone.waitFor("Vehicle Controls");
        }
    }
}
