/*
 * Drives a remote unit by sending SMS text commands to phoneNumber and shows the user a wait
 * screen, standby form, alert or follow-up form along the way. sendCommandCode is the entry point.
 * It records the code in pendingCode, then either builds a fixed payload that run sends on a new
 * thread, or starts a worker that wraps a query or balance request between unlock and lock
 * messages. The phone-change flow runs showPhoneEntry, then setConfig on a worker and
 * showFinalStep, and ends in RestartListener. Each path finishes on the result or failure alert,
 * followed by returnScreen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Its own run method is the single-message sender that startSending launches for codes 0 to 18.
 */
public final class SmsCommander implements Runnable {
    public Display display;
    /**
     * Destination of every SMS sent here and of the tel: call in callDevice.
     */
    public String phoneNumber;
    /**
     * Screen shown after every result or failure alert, after Later, and after Cancel on the phone
     * entry box.
     */
    public Displayable returnScreen;
    /**
     * Written by sendCommandCode just before startSending, and read by run on the new thread.
     */
    private String payload = "";
    private Alert failureAlert;
    private TextBox phoneBox;
    private Alert resultAlert;
    /**
     * Stays -1 until the first sendCommandCode, so getResultAlert shows the generic text until a
     * code arrives. The phone-entry listener also reads it to choose which slot setConfig writes.
     */
    private int pendingCode;
    private Form standbyForm;
    private Form finalForm;
    /**
     * Static, so it is shared by all instances. Code 18 sends it, and a valid entry in the phone
     * box replaces it.
     */
    public static String adminNumber = "+15555550100";
    private Alert restartAlert;
    /**
     * Added to the standby form, where whichever listener that form currently has handles it.
     */
    public final Command exitCommand;

    public SmsCommander(String label, Display display, Displayable returnScreen, String phoneNumber) {
        // Set before any other state so the first result alert cannot match the step-1 or step-2
        // cases.
        this.pendingCode = -1;
        this.exitCommand = new Command("EXIT", Command.EXIT, 0);
        this.display = display;
        this.phoneNumber = phoneNumber;
        this.returnScreen = returnScreen;
    }

    public final void sendCommandCode(int code) {
        // Stored before dispatch because getResultAlert and the phone-entry listener read it
        // later, possibly from another thread.
        this.pendingCode = code;
        // Codes 0 to 18 send one fixed message, 20 and 21 check the balance, 22 to 28 query a
        // slot, 29 to 35 prompt for a new number and 36 shows the final step. Code 19, and any
        // code outside 0 to 36, does nothing.
        switch (code) {
            case 0:
                this.payload = "Lock";
                this.startSending();
                break;
            case 1:
                this.payload = "Unlock";
                this.startSending();
                break;
            case 2:
                this.payload = "Start";
                this.startSending();
                break;
            case 3:
                this.payload = "Stop";
                this.startSending();
                break;
            case 4:
                this.payload = "Fuel Cut";
                this.startSending();
                break;
            case 5:
                this.payload = "Fuel Restore";
                this.startSending();
                break;
            case 6:
                this.payload = "Position";
                this.startSending();
                break;
            case 7:
                this.payload = "COMMAND RESPONSE ENABLE";
                this.startSending();
                break;
            case 8:
                this.payload = "COMMAND RESPONSE DISABLE";
                this.startSending();
                break;
            case 9:
                this.payload = "USER2 DISABLE";
                this.startSending();
                break;
            case 10:
                this.payload = "USER2 ENABLE";
                this.startSending();
                break;
            case 11:
                this.payload = "USER1 DISABLE";
                this.startSending();
                break;
            case 12:
                this.payload = "USER1 ENABLE";
                this.startSending();
                break;
            case 13:
                this.payload = "FENCE";
                this.startSending();
                break;
            case 14:
                this.payload = "UNFENCE";
                this.startSending();
                break;
            case 15:
                this.payload = "SMS ENABLE";
                this.startSending();
                break;
            case 16:
                this.payload = "SMS DISABLE";
                this.startSending();
                break;
            case 17:
                // The password is read from UserPrefs at call time and placed between double
                // quotes; for example, a password abc gives *PFAL,SYS.SECURITY.UNLOCK,"abc".
                this.payload = new StringBuffer().append("*PFAL,SYS.SECURITY.UNLOCK,\"").append(anywhere.UserPrefs.unitPassword).append("\"").toString();
                this.startSending();
                break;
            case 18:
                // Sends whatever adminNumber holds at this moment, so a number entered earlier in
                // the phone box is used here.
                this.payload = new StringBuffer().append("*PFAL,CNF.SET,REPLACE3=\"").append(adminNumber).append("\"").toString();
                this.startSending();
                break;
            case 19:
            default:
                break;
            case 20:
                this.checkBalance();
                break;
            case 21:
                this.checkBalance();
                break;
            case 22:
                // Passes pendingCode, which equals code here. The query thread maps it to a slot,
                // so 22 reads REPLACE0 and 28 reads REPLACE6.
                this.queryConfig(this.pendingCode);
                break;
            case 23:
                this.queryConfig(this.pendingCode);
                break;
            case 24:
                this.queryConfig(this.pendingCode);
                break;
            case 25:
                this.queryConfig(this.pendingCode);
                break;
            case 26:
                this.queryConfig(this.pendingCode);
                break;
            case 27:
                this.queryConfig(this.pendingCode);
                break;
            case 28:
                this.queryConfig(this.pendingCode);
                break;
            case 29:
                // Only the first call builds the text box, and later calls reuse it whatever code
                // they carry.
                this.showPhoneEntry(this.pendingCode);
                break;
            case 30:
                this.showPhoneEntry(this.pendingCode);
                break;
            case 31:
                this.showPhoneEntry(this.pendingCode);
                break;
            case 32:
                this.showPhoneEntry(this.pendingCode);
                break;
            case 33:
                this.showPhoneEntry(this.pendingCode);
                break;
            case 34:
                this.showPhoneEntry(this.pendingCode);
                break;
            case 35:
                this.showPhoneEntry(this.pendingCode);
                break;
            case 36:
                this.showFinalStep();
        }

    }

    private void startSending() {
        // The wait screen goes up before the thread starts, and run later replaces it with the
        // result or failure alert.
        anywhere.Anywhere.setDisplay(WaitScreen.instance);

        try {
            (new Thread(this)).start();
        } catch (Exception e) {
            // Only thread creation or start failures land here. Send failures are handled inside
            // run.
            Alert alert = this.getFailureAlert();
            alert.setString(new StringBuffer().append("Cannot Start SMS Engine: ").append(e.getMessage()).toString());
            this.display.setCurrent(alert, this.returnScreen);
        }

    }

    /**
     * i is copied into the thread's own field so the worker keeps the code it was started with.
     */
    private void queryConfig(final int i) {
        (new Thread() {
            private final int code;
            private final SmsCommander sms;

            {
                this.sms = SmsCommander.this;
                this.code = i;
            }

            public final void run() {
                try {
                    anywhere.Anywhere.setDisplay(WaitScreen.instance);
                    // Each query costs three messages in order: unlock, the CNF.GET for the slot,
                    // then lock. An exception at any send skips the ones after it and goes to the
                    // failure alert.
                    this.sms.unlockDevice();
                    switch (this.code) {
                        case 22:
                            this.sms.sendSms("*PFAL,CNF.GET,REPLACE0");
                            break;
                        case 23:
                            this.sms.sendSms("*PFAL,CNF.GET,REPLACE1");
                            break;
                        case 24:
                            this.sms.sendSms("*PFAL,CNF.GET,REPLACE2");
                            break;
                        case 25:
                            this.sms.sendSms("*PFAL,CNF.GET,REPLACE3");
                            break;
                        case 26:
                            this.sms.sendSms("*PFAL,CNF.GET,REPLACE4");
                            break;
                        case 27:
                            this.sms.sendSms("*PFAL,CNF.GET,REPLACE5");
                            break;
                        case 28:
                            this.sms.sendSms("*PFAL,CNF.GET,REPLACE6");
                    }

                    this.sms.lockDevice();
                    // pendingCode is 22 to 28 here, so getResultAlert gives the generic Commands
                    // Sent alert.
                    this.sms.display.setCurrent(this.sms.getResultAlert(), this.sms.returnScreen);
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("Problem sending message: ").append(e.getMessage()).toString());
                    Alert alert = this.sms.getFailureAlert();
                    alert.setString(new StringBuffer().append("Your commands could not be sent at this time: ").append(e.getMessage()).toString());
                    this.sms.display.setCurrent(alert, this.sms.returnScreen);
                }

            }
        }).start();
    }

    /**
     * Runs on its own thread, because the caller is a command listener that has just shown the
     * standby form.
     */
    public final void setConfig(final int configCode, final String number) {
        Thread sender = new Thread() {
            private final String value;
            private final int code;
            private final SmsCommander sms;

            {
                this.sms = SmsCommander.this;
                this.value = number;
                this.code = configCode;
            }

            public final void run() {
                try {
                    this.sms.unlockDevice();
                    // The value is wrapped in quotes after an equals sign; for example, code 31
                    // with +123 sends *PFAL,CNF.SET,REPLACE2="+123".
                    String assignment = new StringBuffer().append("=\"").append(this.value).append("\"").toString();
                    // Slot number is code minus 29, and codes outside 29 to 35 send only the
                    // unlock message before moving on.
                    switch (this.code) {
                        case 29:
                            this.sms.sendSms(new StringBuffer().append("*PFAL,CNF.SET,REPLACE0").append(assignment).toString());
                            break;
                        case 30:
                            this.sms.sendSms(new StringBuffer().append("*PFAL,CNF.SET,REPLACE1").append(assignment).toString());
                            break;
                        case 31:
                            this.sms.sendSms(new StringBuffer().append("*PFAL,CNF.SET,REPLACE2").append(assignment).toString());
                            break;
                        case 32:
                            this.sms.sendSms(new StringBuffer().append("*PFAL,CNF.SET,REPLACE3").append(assignment).toString());
                            break;
                        case 33:
                            this.sms.sendSms(new StringBuffer().append("*PFAL,CNF.SET,REPLACE4").append(assignment).toString());
                            break;
                        case 34:
                            this.sms.sendSms(new StringBuffer().append("*PFAL,CNF.SET,REPLACE5").append(assignment).toString());
                            break;
                        case 35:
                            this.sms.sendSms(new StringBuffer().append("*PFAL,CNF.SET,REPLACE6").append(assignment).toString());
                    }

                    // No lock message follows the set, and control goes straight to the restart
                    // prompt.
                    this.sms.showFinalStep();
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("Problem sending message: ").append(e.getMessage()).toString());
                    Alert alert = this.sms.getFailureAlert();
                    alert.setString(new StringBuffer().append("Your commands could not be sent at this time: ").append(e.getMessage()).toString());
                    this.sms.display.setCurrent(alert, this.sms.returnScreen);
                }

            }
        };
        sender.start();
    }

    /**
     * Shares the unlock, request and lock sequence of queryConfig, with one fixed balance request
     * in the middle.
     */
    private void checkBalance() {
        Thread balanceThread = new Thread() {

            private final SmsCommander sms;

            {
                this.sms = SmsCommander.this;
            }

            public final void run() {
                try {
                    anywhere.Anywhere.setDisplay(WaitScreen.instance);
                    this.sms.unlockDevice();
                    this.sms.sendSms("*PFAL,GSM.BALANCE");
                    this.sms.lockDevice();
                    this.sms.display.setCurrent(this.sms.getResultAlert(), this.sms.returnScreen);
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("Problem sending message: ").append(e.getMessage()).toString());
                    Alert alert = this.sms.getFailureAlert();
                    alert.setString(new StringBuffer().append("Your commands could not be sent at this time: ").append(e.getMessage()).toString());
                    this.sms.display.setCurrent(alert, this.sms.returnScreen);
                }

            }
        };
        balanceThread.start();
    }

    public final void unlockDevice() throws Exception {
        this.sendSms(new StringBuffer().append("*PFAL,SYS.SECURITY.UNLOCK,\"").append(anywhere.UserPrefs.unitPassword).append("\"").toString());
    }

    public final void lockDevice() throws Exception {
        // Uses the same quoted password as unlockDevice, so both read UserPrefs at the moment they
        // are sent.
        this.sendSms(new StringBuffer().append("*PFAL,SYS.SECURITY.LOCK,\"").append(anywhere.UserPrefs.unitPassword).append("\"").toString());
    }

    /**
     * Blocks for at least seven seconds, so it must run off the UI thread, as RestartListener
     * does.
     */
    public final void callDevice() throws Exception {
        this.sendSms("*PFAL,SYS.DEVICE.SLEEP=IGN+RING");

        try {
            // Puts a fixed gap between the SMS and the phone call. An interrupt ends the wait
            // early and the call still goes ahead.
            Thread.sleep(7000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Asks the platform to dial phoneNumber through the MIDlet's platformRequest.
        anywhere.Anywhere.instance.platformRequest(new StringBuffer().append("tel:").append(this.phoneNumber).toString());
    }

    /**
     * Opens a new connection for every message and closes it whether or not send throws.
     */
    public final void sendSms(String text) throws Exception {
        String address = new StringBuffer().append("sms://").append(this.phoneNumber).toString();
        MessageConnection connection = (MessageConnection)Connector.open(address);
        TextMessage message = (TextMessage)connection.newMessage("text");
        message.setAddress(address);
        message.setPayloadText(text);
        try {
            connection.send(message);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

    }

    /**
     * The text box and its listener are built only once. The listener writes the slot of the code
     * chosen last, held in pendingCode.
     */
    private void showPhoneEntry(final int code) {
        if (this.phoneBox == null) {
            // Holds up to 20 characters.
            this.phoneBox = new TextBox("Step 2: Enter new Phone number", "", 20, TextField.PHONENUMBER);
            final Command continueCmd = new Command("Continue", Command.OK, 0);
            final Command cancelCmd = new Command("Cancel", Command.CANCEL, 1);
            this.phoneBox.addCommand(cancelCmd);
            this.phoneBox.addCommand(continueCmd);
            CommandListener listener = new CommandListener() {
                private final Command continueCommand;
                private final int configCode;
                private final Command cancelCommand;
                private final SmsCommander sms;

                {
                    this.sms = SmsCommander.this;
                    this.continueCommand = continueCmd;
                    this.configCode = code;
                    this.cancelCommand = cancelCmd;
                }

                public final void commandAction(Command command, Displayable displayable) {
                    if (command == this.continueCommand) {
                        // The text is trimmed before both the check and the store, so leading or
                        // trailing spaces are dropped rather than rejected.
                        if (!SmsCommander.isValidNumber(getPhoneBox(this.sms).getString().trim())) {
                            Alert alert = new Alert("Invalid access Number", new StringBuffer().append("The number you entered: ").append(getPhoneBox(this.sms).getString().trim()).append(" is invalid. Please fix").toString(), null, AlertType.ERROR);
                            alert.setTimeout(Alert.FOREVER);
                            // After the alert is dismissed the user returns to the same box with
                            // the entered text still in it.
                            this.sms.display.setCurrent(alert, getPhoneBox(this.sms));
                        } else {
                            SmsCommander.adminNumber = getPhoneBox(this.sms).getString().trim();
                            // Makes this listener handle the standby form's EXIT until
                            // RestartListener rebinds it.
                            this.sms.getStandbyForm().setCommandListener(this);
                            anywhere.Anywhere.setDisplay(this.sms.getStandbyForm());
                            // The standby form is shown before setConfig starts its worker, so it
                            // stays up until showFinalStep replaces it.
                            this.sms.setConfig(this.sms.pendingCode, SmsCommander.adminNumber);
                        }
                    } else if (command == this.cancelCommand) {
                        // Cancel sends nothing and leaves adminNumber unchanged.
                        this.sms.display.setCurrent(this.sms.returnScreen);
                    } else if (command == this.sms.exitCommand) {
                        anywhere.Anywhere.instance.exitMIDlet();
                    }

                }
            };
            this.phoneBox.setCommandListener(listener);
        }

        anywhere.Anywhere.setDisplay(this.phoneBox);
    }

    /**
     * Built once and reused, so the same RestartListener and commands serve every later visit.
     */
    public final void showFinalStep() {
        if (this.finalForm == null) {
            this.finalForm = new Form("Final Step");
            this.finalForm.append("The Anywhere must be restarted for your new changes to take effect.");
            this.finalForm.append("Do you want to Remotely Restart the device now?");
            Command restartCmd = new Command("Restart", Command.OK, 0);
            Command laterCmd = new Command("Later", Command.CANCEL, 1);
            this.finalForm.addCommand(restartCmd);
            this.finalForm.addCommand(laterCmd);
            // The listener receives the exact Command objects it compares by identity.
            RestartListener listener = new RestartListener(this, restartCmd, laterCmd);
            this.finalForm.setCommandListener(listener);
        }

        anywhere.Anywhere.setDisplay(this.finalForm);
    }

    public final Form getStandbyForm() {
        if (this.standbyForm == null) {
            this.standbyForm = new Form("Standby");
            this.standbyForm.append(".. Sending Configurations ...");
            // Created and started only when the form is first built, so one gauge thread serves
            // every later use of the form.
            AnimatedGauge gauge = new AnimatedGauge("Please wait.... ", 20, 0);
            gauge.setLabel("..Sending Configurations..");
            gauge.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_EXPAND);
            new Thread(gauge).start();
            this.standbyForm.append(gauge);
            this.standbyForm.addCommand(this.exitCommand);
        }

        return this.standbyForm;
    }

    /**
     * A single alert is shared, and each caller replaces its text before showing it, so the
     * constructor text is only a default.
     */
    public final Alert getFailureAlert() {
        if (this.failureAlert == null) {
            this.failureAlert = new Alert("SENDING FAILED", "Your commands could not be sent at this time.", null, AlertType.ERROR);
            this.failureAlert.setTimeout(Alert.FOREVER);
        }

        return this.failureAlert;
    }

    /**
     * Builds a new alert on every call instead of caching one, so the text always follows the
     * current pendingCode.
     */
    public final Alert getResultAlert() {
        // Code 17 gets the Step 1 text and 18 the Step 2 text; every other code, including -1 and
        // 20 to 28, gets the generic text.
        if (this.pendingCode == 17) {
            this.resultAlert = new Alert("Step 1 Complete",
                    "Request has been sent to vehicle, A text message will come from the vehicle showing you the previous phone number." +
                            " Click now to move on to the next step", null, AlertType.CONFIRMATION);
        } else if (this.pendingCode == 18) {
            this.resultAlert = new Alert("Step 2 Complete",
                    "New Phone number has been sent to vehicle. A device restart will be initiated. New number will function after restart. ",
                    null, AlertType.CONFIRMATION);
        } else {
            this.resultAlert = new Alert("Commands Sent",
                    "Your Commands have been Sent. Your Vehicle will respond in a few seconds", null, AlertType.CONFIRMATION);
        }

        this.resultAlert.setTimeout(Alert.FOREVER);
        return this.resultAlert;
    }

    /**
     * The text captures phoneNumber only on the first call; RestartListener rewrites it
     * afterwards.
     */
    public final Alert getRestartAlert() {
        if (this.restartAlert == null) {
            this.restartAlert = new Alert("Request Successful",
                    new StringBuffer().append("Please restart the device by calling the phone number: ").append(this.phoneNumber).append(" Wait for about 2 rings. ").toString(),
                    null,
                    AlertType.CONFIRMATION);
            this.restartAlert.setTimeout(Alert.FOREVER);
        }

        return this.restartAlert;
    }

    // One or more digits, with an optional leading '+'
    private static boolean isNumeric(String text) {
        // Throws if text is null, since toCharArray is called without a check.
        char[] chars = text.toCharArray();
        if (chars.length == 0) {
            return false;
        } else {
            int start = 0;
            if (chars[0] == '+') {
                start = 1;
            }

            for (int index = start; index < chars.length; ++index) {
                if (!Character.isDigit(chars[index])) {
                    return false;
                }
            }

            // Rejects a lone plus sign: for "+", start is 1, the loop does not run, and 1 < 1 is
            // false. An empty string is rejected above, and "+44 12" fails on the space.
            return start < chars.length;
        }
    }

    /**
     * Sends the single message held in payload and then shows either the result alert or the
     * failure alert with the exception message.
     */
    public final void run() {
        String address = new StringBuffer().append("sms://").append(this.phoneNumber).toString();
        MessageConnection connection = null;

        try {
            connection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) connection.newMessage("text");
            message.setAddress(address);
            message.setPayloadText(this.payload);
            connection.send(message);
            // pendingCode is 0 to 18 on this path, so only codes 17 and 18 get the step-specific
            // result texts.
            this.display.setCurrent(this.getResultAlert(), this.returnScreen);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Problem sending message: ").append(e.getMessage()).toString());
            Alert alert = this.getFailureAlert();
            alert.setString(new StringBuffer().append("Your commands could not be sent at this time: ").append(e.getMessage()).toString());
            this.display.setCurrent(alert, this.returnScreen);
        }

        // The close runs after both the success and failure branches. A failed close is only
        // printed and leaves the alert already shown in place.
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
                System.out.println("Closing connection caught: ");
                e.printStackTrace();
            }
        }

    }

    /**
     * Static accessor that the anonymous phone-entry listener uses to reach the private text box.
     */
    public static TextBox getPhoneBox(SmsCommander commander) {
        return commander.phoneBox;
    }

    /**
     * Public entry to the private digit check, used to check a newly entered number before it is
     * stored.
     */
    public static boolean isValidNumber(String number) {
        return isNumeric(number);
    }
}
