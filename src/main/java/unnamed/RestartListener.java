/*
 * Turns the final-step form's Restart and Later commands, and EXIT on the standby form, into
 * screen changes and device actions on its owning SmsCommander. Restart first puts the standby
 * form up. It then runs callDevice on a worker thread and ends on the owner's restart alert, which
 * is followed by returnScreen. All owner state is reached through the static getOwner accessor.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Handles Restart and Later on the final step form, and EXIT on the standby form. Restart dials the unit on a background thread,
 * then shows the restart alert.
 */
public final class RestartListener implements CommandListener {
    /**
     * Matched by identity, so only the exact Command objects that showFinalStep created and added
     * to its form trigger a restart.
     */
    private final Command restartCommand;
    private final Command laterCommand;
    /**
     * Supplies the standby form, restart alert, display, phone number, returnScreen and
     * exitCommand that every branch uses.
     */
    private final SmsCommander owner;

    public RestartListener(SmsCommander owner, Command restartCommand, Command laterCommand) {
        this.owner = owner;
        this.restartCommand = restartCommand;
        this.laterCommand = laterCommand;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.restartCommand) {
            // The standby form takes this listener, so its EXIT is handled here too.
            this.owner.getStandbyForm().setCommandListener(this);
            anywhere.Anywhere.setDisplay(this.owner.getStandbyForm());
            (new Thread() {
                private final RestartListener listener;

                {
                    // Captures the enclosing listener so the thread can reach the owner through
                    // getOwner.
                    this.listener = RestartListener.this;
                }

                public final void run() {
                    try {
                        try {
                            getOwner(this.listener).callDevice();
                        } catch (Exception e) {
                            System.out.println(new StringBuffer().append("Device Restart Incomplete: ").append(e.getMessage()).toString());
                            String previous = getOwner(this.listener).getRestartAlert().getString();
                            // Failure text is put in front of whatever the shared alert already
                            // says, so text from earlier attempts stays in it.
                            getOwner(this.listener).getRestartAlert().setString(new StringBuffer().append("Device Restart Incomplete: ").append(e.getMessage()).append(" ").append(previous).toString());
                            getOwner(this.listener).display.setCurrent(getOwner(this.listener).getRestartAlert(), getOwner(this.listener).returnScreen);
                            return;
                        }

                        // On success the alert text is reset to the standard calling instruction,
                        // which removes any failure text left from an earlier attempt.
                        getOwner(this.listener).getRestartAlert().setString(new StringBuffer().append("Please restart the device by calling the phone number: ").append(getOwner(this.listener).phoneNumber).append(" Wait for about 2 rings. ").toString());
                        getOwner(this.listener).display.setCurrent(getOwner(this.listener).getRestartAlert(), getOwner(this.listener).returnScreen);
                    } catch (Exception e) {
                        System.out.println(new StringBuffer().append("Device Restart Incomplete: ").append(e.getMessage()).toString());
                        String previous = getOwner(this.listener).getRestartAlert().getString();
                        getOwner(this.listener).getRestartAlert().setString(new StringBuffer().append("Device Restart Incomplete: ").append(e.getMessage()).append(" ").append(previous).toString());
                        getOwner(this.listener).display.setCurrent(getOwner(this.listener).getRestartAlert(), getOwner(this.listener).returnScreen);
                    }
                }
            }).start();
        } else {
            if (command == this.laterCommand) {
                anywhere.Anywhere.setDisplay(this.owner.returnScreen);
            } else if (command == this.owner.exitCommand) {
                anywhere.Anywhere.instance.exitMIDlet();
            }

        }
    }

    /**
     * Lets the anonymous thread above reach the private owner field.
     */
    public static SmsCommander getOwner(RestartListener listener) {
        return listener.owner;
    }
}
