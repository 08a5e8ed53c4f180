package anywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.WaitScreen;

public class ExitTest {
    /** Waits up to 5 s for the emulator to drop the MIDlet. */
    private static void assertEnded(Anywhere app) throws Exception {
        // 100 polls of 50 ms make the 5 s limit.
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(app) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(MIDletBridge.getMIDletContext(app));
    }

    @Test
    public void exitOnTheGprsFormAndOnTheStandbyScreenEndTheMidlet() throws Exception {
        Anywhere app = Phone.start();
        app.getDisplay().setCurrent(app.get_gprsForm());
        Phone.waitFor("VEHICLELINK  ANYWHERE");
        Phone.press("Exit");
        assertEnded(app);

        // A second start of the program, to the SMS menu's standby screen.
        Anywhere.instance = null;
        // start launches a new MIDlet only while Anywhere.instance is null, so the reset above is
        // what gives a second run.
        app = Phone.start();
        Phone.waitFor("Vehicle Controls");
        Anywhere.setDisplay(WaitScreen.instance);
        Phone.waitFor("Please Stand by");
        Phone.press("EXIT");
        assertEnded(app);

        // A third start, to the restart's "Standby" form. Last, as the restart thread still asks to dial.
        Anywhere.instance = null;
        // Clearing instance again forces the third run.
        app = Phone.start();
        Phone.waitFor("Vehicle Controls");
        Phone.choose("Owner Settings");
        Phone.waitFor("Anywhere Settings");
        Phone.choose("Restart AutoLinker");
        Phone.waitFor("Final Step");
        Phone.press("Restart");
        Phone.waitFor("Standby");
        Phone.press("EXIT");
        assertEnded(app);

        // The gauges' threads end with the MIDlet.
        for (int i = 0; i < 100 && gaugeThreads() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, gaugeThreads());
    }

    private static long gaugeThreads() {
        return Thread.getAllStackTraces().values().stream()
                .filter(trace -> Arrays.stream(trace).anyMatch(frame -> frame.getClassName().equals("unnamed.AnimatedGauge"))).count();
    }
}
