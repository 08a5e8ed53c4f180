package anywhere;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

/** Starts the MIDlet once in a headless MicroEmulator and works its screens as a user would. */
final class Phone {
    /**
     * The emulator starts only while Anywhere.instance is null. Later calls reuse the running
     * MIDlet.
     */
    static Anywhere start() {
        if (Anywhere.instance == null) {
            // Loading through the system class loader lets the tests share static fields such as
            // Anywhere.instance and UserPrefs with the app.
            Headless.main(new String[] {"--usesystemclassloader", "--quiet", "anywhere.Anywhere"});
        }
        return Anywhere.instance;
    }

    /** Shows the SMS menu's root, from the display's event thread as the app's own commands do. */
    static void home() throws Exception {
        start();
        onEventThread(() -> Anywhere.instance.showSMSScreen());
        waitFor("Vehicle Controls");
    }

    static Displayable current() {
        return Display.getDisplay(Anywhere.instance).getCurrent();
    }

    /** Waits up to 15 s for a screen with this title. */
    static Displayable waitFor(String title) throws Exception {
        // 300 polls of 50 ms make the 15 s limit. The method returns as soon as the title matches.
        for (int i = 0; i < 300; i++) {
            Displayable shown = current();
            if (shown != null && title.equals(shown.getTitle())) {
                return shown;
            }
            Thread.sleep(50);
        }
        fail("expected \"" + title + "\", showing \"" + current().getTitle() + "\"");
        return null;
    }

    /** Waits up to 15 s for this screen. */
    static void waitFor(Displayable screen) throws Exception {
        for (int i = 0; i < 300 && current() != screen; i++) {
            Thread.sleep(50);
        }
        assertSame(screen, current());
    }

    /** Fires the shown screen's command with this label on the display's event thread, as its soft key would. */
    static void press(String label) throws Exception {
        Displayable shown = current();
        // getCommands and getCommandListener are not part of the MIDP API, so they are reached by
        // reflection.
        Vector<?> commands = (Vector<?>) call(shown, "getCommands");
        for (Object command : commands) {
            if (((Command) command).getLabel().equals(label)) {
                fire((Command) command, shown);
                return;
            }
        }
        fail("no command " + label + " on \"" + shown.getTitle() + "\"");
    }

    /** Selects the row with this text on the shown menu. */
    static void choose(String row) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(row)) {
                list.setSelectedIndex(i, true);
                // An implicit List reports a selection to its listener as SELECT_COMMAND, as a
                // phone's select key does.
                fire(List.SELECT_COMMAND, list);
                return;
            }
        }
        fail("no row " + row + " on \"" + list.getTitle() + "\"");
    }

    private static void fire(Command command, Displayable shown) throws Exception {
        CommandListener listener = (CommandListener) call(shown, "getCommandListener");
        // Listeners run on the event thread, so anything they show is queued the way the app
        // queues it.
        onEventThread(() -> listener.commandAction(command, shown));
    }

    /** Runs the work on the display's event thread, where lcdui handles commands, and waits for it. */
    static void onEventThread(Runnable work) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(Anywhere.instance).callSerially(() -> {
            try {
                work.run();
            } finally {
                done.countDown();
            }
        });
        // The wait gives up after 15 s without failing, and its result is ignored.
        done.await(15, TimeUnit.SECONDS);
    }

    private static Object call(Displayable shown, String name) throws Exception {
        // getDeclaredMethod looks only on Displayable itself, not on its subclasses.
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(shown);
    }
}
