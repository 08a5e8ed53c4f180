package anywhere;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class SmsMenuTest {
    @Test
    public void startShowsTheSmsMenu() throws Exception {
        Phone.start();
        List menu = (List) Phone.waitFor("Vehicle Controls");
        assertEquals(5, menu.size());
        assertEquals("Door Lock/Unlock", menu.getString(0));
        assertEquals("Owner Settings", menu.getString(4));
    }

    @Test
    public void lockDoorsTextsTheUnit() throws Exception {
        Phone.start().showSMSScreen();
        Phone.choose("Door Lock/Unlock");
        Phone.waitFor("Door Controls");
        Phone.choose("Lock Doors");
        Phone.waitFor("Commands Sent");
        assertEquals("[SMS to +15555550123: Lock]", Connection.SENT.toString());
        Phone.press("OK");
        Phone.waitFor("Door Controls");
    }
}
