/*
 * Works the settings form through its commands. The first test checks that SAVE keeps the unit and
 * password used by later texts, while Cancel discards edits. The second checks that a GPRS choice
 * survives a restart from storage.
 */
package anywhere;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class SettingsTest {
    @Test
    public void saveKeepsTheNewUnitAndItsPasswordAndCancelKeepsNothing() throws Exception {
        Anywhere app = Phone.start();
        Phone.home();
        Phone.press("Settings");
        Phone.waitFor(app.get_settingsForm());
        app.get_unitTextField().setString("+15555550777");
        app.get_unitPasswordField().setString("4321");
        // Index 1 leads back to the SMS menu after SAVE. In the next test, index 0 leads to the
        // GPRS form.
        app.get_commChoiceGroup().setSelectedIndex(1, true);
        Phone.press("SAVE");
        Phone.waitFor("Vehicle Controls");

        Phone.press("Settings");
        Phone.waitFor(app.get_settingsForm());
        // This edit is cancelled, so the texts below must still go to the unit saved before it.
        app.get_unitTextField().setString("+1999");
        Phone.press("Cancel");
        Phone.waitFor("Vehicle Controls");

        // Cleared here so SENT holds only what Check Balance sends: unlock with the saved
        // password, the balance query, then lock.
        Connection.SENT.clear();
        Phone.choose("Owner Settings");
        Phone.waitFor("Anywhere Settings");
        Phone.choose("Check Balance");
        Phone.waitFor("Commands Sent");
        assertEquals(Arrays.asList("SMS to +15555550777: *PFAL,SYS.SECURITY.UNLOCK,\"4321\"", "SMS to +15555550777: *PFAL,GSM.BALANCE",
                "SMS to +15555550777: *PFAL,SYS.SECURITY.LOCK,\"4321\""), Connection.SENT);
    }

    @Test
    public void gprsChosenInSettingsIsTheStartScreenAfterARestart() throws Exception {
        Anywhere app = Phone.start();
        Phone.home();
        Phone.press("Settings");
        Phone.waitFor(app.get_settingsForm());
        // Index 0 sends SAVE straight to the GPRS form instead of the SMS menu.
        app.get_commChoiceGroup().setSelectedIndex(0, true);
        Phone.press("SAVE");
        Phone.waitFor("VEHICLELINK  ANYWHERE");

        // A restart begins with the defaults and loads what was stored.
        UserPrefs.commMethod = "SMS";
        Phone.home();
        // startApp runs on the event thread, as the emulator runs it. Since commMethod was reset
        // to SMS above, seeing GPRS afterwards shows the value was loaded from storage.
        Phone.onEventThread(app::startApp);
        Phone.waitFor("VEHICLELINK  ANYWHERE");
        assertEquals("GPRS", UserPrefs.commMethod);
    }
}
