package anywhere;

import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

import unnamed.AnimatedGauge;
import unnamed.ByteEncoder;
import unnamed.CarControlScreen;
import unnamed.CookieManager;
import unnamed.HttpSender;
import unnamed.Digest;
import unnamed.RequestContent;
import unnamed.ResponseParser;
import unnamed.Sha1Digest;

public class Anywhere extends MIDlet implements CommandListener
{
	private Command exitCommand;
	private Form gprsForm;
	private ChoiceGroup doorChoice;
	private ChoiceGroup engineStartChoice;
	private ChoiceGroup flashChoice;
	private ChoiceGroup engineDisableChoice;
	private Command sendCommand;
	private Command sendCommand2;
	private Command screenCommand1;
	private Command pendingCommand;
	private Alert pendingAlert;
	private Command settingsCommand;
	private Command okCommand2;
	private Form settingsForm;
	private TextField unitTextField;
	private TextField unitPasswordField;
	private Command saveCommand;
	private Command cancelCommand1;
	private Command cancelCommand;
	private TextField userNameField;
	private TextField passwordField;
	private ChoiceGroup autoLoginChoice;
	private Image image1;
	private ChoiceGroup serverChoice;
	private Alert sendingAlert;
	private Ticker sendingTicker;
	private Alert successAlert;
	private Alert failedAlert;
	private Command seePending;
	private Command seePendingCommand;
	private Command itemCommand1;
	private ChoiceGroup commChoiceGroup;
	private String doorState="ignore";
	private String engineState="ignore";
	private String flashState="ignore";
	private String engineDisableState="ignore";
	public static UserPrefs userPrefs;
	private HttpSender httpConnection = new HttpSender();
	private CookieManager cookieManager = new CookieManager();
	private Random random;
	private static boolean sending=false;
	public static Displayable currentDisplay;
	public static Anywhere instance;
        private CarControlScreen smsScreen;
	
	public static void setmGmapsDisplay(Canvas cur, MIDlet main)
	{
        	
	        }

	
	/**
	 * The Anywhere constructor.
	 */
	public Anywhere()
	{
	}
	
	/**
	 * Start creating screens in here.
	 */
	private void showInitialScreen()
	{
		instance = this;
		if(UserPrefs.commMethod=="SMS") showSMSScreen();
		else  getDisplay().setCurrent(get_gprsForm());
	}
	
	/**
	 * Act on commands.
	 * 
	 * @param command the Command to act on
	 * @param displayable the Displayable on which the command was invoked
	 */
	public void commandAction(Command command, Displayable displayable)
	{
            // Commands are routed by the screen that raised them. Each handled branch switches
            // screens and returns.
            if (displayable == gprsForm) {
				if (command == exitCommand) {
					exitMIDlet();
					return;
				}
				if(command == get_pendingCommand()){
					getDisplay().setCurrent(get_pendingAlert(),get_gprsForm());
					return;}
				if(command == get_sendCommand()){
					// Index 0 of each exclusive group is "Ignore". Indices 1 and 2 map to the
					// fixed keywords sent as requestN_state.
					if(get_doorChoice().getSelectedIndex()==1) doorState="lock";
					else if(get_doorChoice().getSelectedIndex()==2) doorState="unlock";
					else doorState="ignore";
					if(get_engineStartChoice().getSelectedIndex()==1) engineState="start";
					else if(get_engineStartChoice().getSelectedIndex()==2) engineState="stop";
					else engineState="ignore";
					 // The flash group is MULTIPLE with a single entry, so its one checkbox is
					 // read directly.
					 if(get_flashChoice().isSelected(0)==true) flashState="flash";
					 else flashState="ignore";
					if(get_engineDisableChoice().getSelectedIndex()==1) engineDisableState="enable";
					else if(get_engineDisableChoice().getSelectedIndex()==2) engineDisableState="disable";
					else engineDisableState="ignore";
					// The sending alert never times out. It stays up until finishedSending
					// replaces it from the worker thread.
					getDisplay().setCurrent(get_sendingAlert(), get_gprsForm());
					// The network work runs on its own thread, so this callback returns without
					// blocking the UI.
					sendCommandsThread();
					return;
				}
				if(command == get_settingsCommand()){
				getDisplay().setCurrent(get_settingsForm());}
			}
			else if (displayable == settingsForm) {
				if (command == saveCommand) {
					//save the new user info
					UserPrefs.unitId=get_unitTextField().getString().trim();
					UserPrefs.unitPassword=get_unitPasswordField().getString().trim();
					UserPrefs.userName=get_userNameField().getString().trim();
					UserPrefs.password=get_passwordField().getString().trim();
					UserPrefs.usePrimaryServer=get_serverChoice().isSelected(0);
					// If neither option is selected, commMethod keeps its previous value.
					if(get_commChoiceGroup().isSelected(0)==true) UserPrefs.commMethod="GPRS";
					else if(get_commChoiceGroup().isSelected(1)==true) UserPrefs.commMethod="SMS";
					UserPrefs.save();
					// The next screen follows the group's current selection, not the stored
					// commMethod.
					if(get_commChoiceGroup().isSelected(1)) showSMSScreen();
					else getDisplay().setCurrent(get_gprsForm());
					return;
				}
				if (command == cancelCommand) {
					if(get_commChoiceGroup().isSelected(1)){
						showSMSScreen();
						return;}
					getDisplay().setCurrent(get_gprsForm());
					return;
				}
			}
			else if (displayable == successAlert) {
				// successAlert is one shared alert whose type, title and text the response
				// observer may overwrite. Every exit restores the success texts, so the next send
				// starts from them.
				if (command == settingsCommand) {
					System.out.println("this is settings Command");
					getDisplay().setCurrent(get_settingsForm());
					// The settings command was added only after a failed login. Removing it keeps
					// it off later results.
					successAlert.removeCommand(get_settingsCommand());
					get_successAlert().setType(AlertType.CONFIRMATION);
					get_successAlert().setTitle("Commands Sent");
					get_successAlert().setString("Your Commands have been Sent. Your Vehicle will respond in a few seconds");
					return;
				}
				if (command == seePendingCommand) {
					getDisplay().setCurrent(get_pendingAlert(),get_gprsForm());
					successAlert.removeCommand(get_seePendingCommand());
					get_successAlert().setType(AlertType.CONFIRMATION);
					get_successAlert().setTitle("Commands Sent");
					get_successAlert().setString("Your Commands have been Sent. Your Vehicle will respond in a few seconds");
					return;
				}
				else {
					// This covers any other command, including the alert's default dismiss.
					getDisplay().setCurrent(get_gprsForm());
					get_successAlert().setType(AlertType.CONFIRMATION);
					get_successAlert().setTitle("Commands Sent");
					get_successAlert().setString("Your Commands have been Sent. Your Vehicle will respond in a few seconds");
					return;
					}
			}
		}
        public Display getDisplay()
        {
            return Display.getDisplay(this);
        }
        
        
        public void showSMSScreen()
        {
            // The SMS screen is built once and reused, with the GPRS form passed in for it to
            // return to.
            if(smsScreen==null)
            {
                smsScreen = new CarControlScreen(getDisplay(), get_gprsForm());
            }
            smsScreen.show();
        }
	/**
	 * Returns an initiliazed instance of exitCommand component.
	 * @return the initialized component instance
	 */
	public Command get_exitCommand()
	{
		if (exitCommand == null)
		{
			exitCommand = new Command("Exit", Command.EXIT, 3);
		}
		return exitCommand;
	}
	
	/**
	 * Returns an initiliazed instance of gprsForm component.
	 * @return the initialized component instance
	 */
	public Form get_gprsForm()
	{
		if (gprsForm == null)
		{
			// The item order here is the order the choice groups appear on screen.
			gprsForm = new Form("VEHICLELINK  ANYWHERE", new Item[]{get_doorChoice(), get_engineStartChoice(), get_flashChoice(), get_engineDisableChoice()});
			gprsForm.addCommand(get_exitCommand());
			gprsForm.addCommand(get_sendCommand());
			gprsForm.addCommand(get_pendingCommand());
			gprsForm.addCommand(get_settingsCommand());
			gprsForm.setCommandListener(this);
		}
		return gprsForm;
	}
	
	/**
	 * Returns an initiliazed instance of doorChoice component.
	 * @return the initialized component instance
	 */
	public ChoiceGroup get_doorChoice()
	{
		if (doorChoice == null)
		{
			doorChoice = new ChoiceGroup("Door Controls", Choice.EXCLUSIVE);
			doorChoice.append("Ignore", null);
			doorChoice.append("Door Lock", null);
			doorChoice.append("Door Unlock", null);
			// An exclusive group always has one selection, so clearing every flag leaves index 0
			// ("Ignore") selected.
			doorChoice.setSelectedFlags(new boolean[]{false, false, false});
		}
		return doorChoice;
	}
	
	/**
	 * Returns an initiliazed instance of engineStartChoice component.
	 * @return the initialized component instance
	 */
	public ChoiceGroup get_engineStartChoice()
	{
		if (engineStartChoice == null)
		{
			engineStartChoice = new ChoiceGroup("Remote Engine Start", Choice.EXCLUSIVE);
			engineStartChoice.append("Ignore", null);
			engineStartChoice.append("Engine Start", null);
			engineStartChoice.append("Engine Stop", null);
			engineStartChoice.setSelectedFlags(new boolean[]{false, false, false});
		}
		return engineStartChoice;
	}
	
	/**
	 * Returns an initiliazed instance of flashChoice component.
	 * @return the initialized component instance
	 */
	public ChoiceGroup get_flashChoice()
	{
		if (flashChoice == null)
		{
			flashChoice = new ChoiceGroup("Flash Lights", Choice.MULTIPLE);
			flashChoice.append("Flash Lights", null);
			flashChoice.setSelectedFlags(new boolean[]{false});
		}
		return flashChoice;
	}
	
	/**
	 * Returns an initiliazed instance of engineDisableChoice component.
	 * @return the initialized component instance
	 */
	public ChoiceGroup get_engineDisableChoice()
	{
		if (engineDisableChoice == null)
		{
			engineDisableChoice = new ChoiceGroup("Engine Disable", Choice.EXCLUSIVE);
			engineDisableChoice.append("Ignore", null);
			engineDisableChoice.append("Enable Engine", null);
			engineDisableChoice.append("Disable Engine", null);
			engineDisableChoice.setSelectedFlags(new boolean[]{false, false, false});
		}
		return engineDisableChoice;
	}
	
	/**
	 * Returns an initiliazed instance of sendCommand component.
	 * @return the initialized component instance
	 */
	public Command get_sendCommand()
	{
		if (sendCommand == null)
		{
			sendCommand = new Command("SEND", Command.SCREEN, 0);
		}
		return sendCommand;
	}
	
	/**
	 * Returns an initiliazed instance of sendCommand2 component.
	 * @return the initialized component instance
	 */
	public Command get_sendCommand2()
	{
		if (sendCommand2 == null)
		{
			sendCommand2 = new Command("Send Command", Command.OK, 0);
		}
		return sendCommand2;
	}
	
	/**
	 * Returns an initiliazed instance of screenCommand1 component.
	 * @return the initialized component instance
	 */
	public Command get_screenCommand1()
	{
		if (screenCommand1 == null)
		{
			screenCommand1 = new Command("Screen", Command.SCREEN, 1);
		}
		return screenCommand1;
	}
	
	/**
	 * Returns an initiliazed instance of pendingCommand component.
	 * @return the initialized component instance
	 */
	public Command get_pendingCommand()
	{
		if (pendingCommand == null)
		{
			pendingCommand = new Command("Pending Commands", Command.SCREEN, 2);
		}
		return pendingCommand;
	}
	
	/**
	 * Returns an initiliazed instance of pendingAlert component.
	 * @return the initialized component instance
	 */
	public Alert get_pendingAlert()
	{
		if (pendingAlert == null)
		{
			pendingAlert = new Alert("Pending Commands","Coming Soon.. \nThis Screen will let you know if the commands are still pending on Server.", null, AlertType.INFO);
			pendingAlert.setTimeout(Alert.FOREVER);
		}
		return pendingAlert;
	}
	
	/**
	 * Returns an initiliazed instance of settingsCommand component.
	 * @return the initialized component instance
	 */
	public Command get_settingsCommand()
	{
		if (settingsCommand == null)
		{
			settingsCommand = new Command("Settings", Command.SCREEN, 3);
		}
		return settingsCommand;
	}
	
	/**
	 * Returns an initiliazed instance of okCommand2 component.
	 * @return the initialized component instance
	 */
	public Command get_okCommand2()
	{
		if (okCommand2 == null)
		{
			okCommand2 = new Command("Ok", Command.OK, 1);
		}
		return okCommand2;
	}
	
	/**
	 * Returns an initiliazed instance of settingsForm component.
	 * @return the initialized component instance
	 */
        
	public Form get_settingsForm()
	{
		if (settingsForm == null)
		{
			// The form is built once. The text fields take their initial values from UserPrefs at
			// that moment, so later loads do not refresh them.
			settingsForm = new Form(null, new Item[]{get_unitTextField(), get_unitPasswordField(), get_userNameField(), get_passwordField(), get_autoLoginChoice(), get_commChoiceGroup(), get_serverChoice()});
			settingsForm.addCommand(get_saveCommand());
			settingsForm.addCommand(get_cancelCommand());
			settingsForm.setCommandListener(this);
		}
		return settingsForm;
	}
	
	/**
	 * Returns an initiliazed instance of unitTextField component.
	 * @return the initialized component instance
	 */
	public TextField get_unitTextField()
	{
		if (unitTextField == null)
		{
			unitTextField = new TextField("Anywhere Unit ID", UserPrefs.unitId, 120, TextField.ANY);
		}
		return unitTextField;
	}
	
	/**
	 * Returns an initiliazed instance of unitPasswordField component.
	 * @return the initialized component instance
	 */
	public TextField get_unitPasswordField()
	{
		if (unitPasswordField == null)
		{
			unitPasswordField = new TextField("Anywhere Unit Password", UserPrefs.unitPassword, 120, TextField.PASSWORD);
		}
		return unitPasswordField;
	}
	
	/**
	 * Returns an initiliazed instance of saveCommand component.
	 * @return the initialized component instance
	 */
	public Command get_saveCommand()
	{
		if (saveCommand == null)
		{
			saveCommand = new Command("SAVE", Command.BACK, 1);
		}
		return saveCommand;
	}
	
	/**
	 * Returns an initiliazed instance of cancelCommand1 component.
	 * @return the initialized component instance
	 */
	public Command get_cancelCommand1()
	{
		if (cancelCommand1 == null)
		{
			cancelCommand1 = new Command("Cancel", Command.CANCEL, 1);
		}
		return cancelCommand1;
	}
	
	/**
	 * Returns an initiliazed instance of cancelCommand component.
	 * @return the initialized component instance
	 */
	public Command get_cancelCommand()
	{
		if (cancelCommand == null)
		{
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		}
		return cancelCommand;
	}
	
	/**
	 * Returns an initiliazed instance of userNameField component.
	 * @return the initialized component instance
	 */
	public TextField get_userNameField()
	{
		if (userNameField == null)
		{
			userNameField = new TextField("UserName", UserPrefs.userName, 120, TextField.ANY);
		}
		return userNameField;
	}
	
	/**
	 * Returns an initiliazed instance of passwordField component.
	 * @return the initialized component instance
	 */
	public TextField get_passwordField()
	{
		if (passwordField == null)
		{
			passwordField = new TextField("Password", UserPrefs.password, 120, TextField.PASSWORD);
		}
		return passwordField;
	}
	
	/**
	 * Returns an initiliazed instance of autoLoginChoice component.
	 * @return the initialized component instance
	 */
	public ChoiceGroup get_autoLoginChoice()
	{
		if (autoLoginChoice == null)
		{
			autoLoginChoice = new ChoiceGroup("Auto Login", Choice.MULTIPLE);
			autoLoginChoice.append("Save my login Credentials", null);
			autoLoginChoice.setSelectedFlags(new boolean[]{true});
		}
		return autoLoginChoice;
	}
	
	
	/**
	 * Returns an initiliazed instance of image1 component.
	 * @return the initialized component instance
	 */
	public Image get_image1()
	{
		if (image1 == null)
		{
			try
			{
				image1 = Image.createImage((java.lang.String)null);
			}
			catch (java.io.IOException ex)
			{
				ex.printStackTrace();
			}
		}
		return image1;
	}
	
	/**
	 * Returns an initiliazed instance of serverChoice component.
	 * @return the initialized component instance
	 */
	public ChoiceGroup get_serverChoice()
	{
		if (serverChoice == null)
		{
			serverChoice = new ChoiceGroup("VehicleLink Servers", Choice.EXCLUSIVE);
			serverChoice.append("Primary Server", null);
			serverChoice.append("Secondary Server(Backup)", null);
			serverChoice.setSelectedFlags(new boolean[]{false, false});
			// This mirrors the saved preference. Index 0 maps to usePrimaryServer true when
			// saving.
			if(UserPrefs.usePrimaryServer==true)
				serverChoice.setSelectedIndex(0, true);
			else serverChoice.setSelectedIndex(1, true);
		}
		return serverChoice;
	}
	
	/**
	 * Returns an initiliazed instance of sendingAlert component.
	 * @return the initialized component instance
	 */
	public Alert get_sendingAlert()
	{
		if (sendingAlert == null)
		{
			sendingAlert = new Alert("PLEASE WAIT.....", "Standy by for Confirmation", null, AlertType.INFO);
			sendingAlert.setTicker(get_sendingTicker());
			sendingAlert.setTimeout(Alert.FOREVER);
		}
		return sendingAlert;
	}
	
	/**
	 * Returns an initiliazed instance of sendingTicker component.
	 * @return the initialized component instance
	 */
	public Ticker get_sendingTicker()
	{
		if (sendingTicker == null)
		{
			sendingTicker = new Ticker("......Sending Commands.....");
		}
		return sendingTicker;
	}
	
	/**
	 * Returns an initiliazed instance of successAlert component.
	 * @return the initialized component instance
	 */
	public Alert get_successAlert()
	{
		if (successAlert == null)
		{
			successAlert = new Alert("Commands Sent", "Your Commands have been Sent. Your Vehicle will respond in a few seconds", null, AlertType.CONFIRMATION);
			successAlert.setTimeout(Alert.FOREVER);
			// Commands added to this alert (settings, see pending) reach commandAction through
			// this listener.
			successAlert.setCommandListener(this);
		}
		return successAlert;
	}
	
	/**
	 * Returns an initiliazed instance of failedAlert component.
	 * @return the initialized component instance
	 */
	public Alert get_failedAlert()
	{
		if (failedAlert == null)
		{
			failedAlert = new Alert("SENDING FAILED", "Your commands could not be sent to the server. Please check your internet settings.. ", null, AlertType.ERROR);
			failedAlert.setTimeout(Alert.FOREVER);
		}
		return failedAlert;
	}
	
	/**
	 * Returns an initiliazed instance of seePending component.
	 * @return the initialized component instance
	 */
	public Command get_seePending()
	{
		if (seePending == null)
		{
			seePending = new Command("See Pending", Command.SCREEN, 1);
		}
		return seePending;
	}
	
	/**
	 * Returns an initiliazed instance of seePendingCommand component.
	 * @return the initialized component instance
	 */
	public Command get_seePendingCommand()
	{
		if (seePendingCommand == null)
		{
			seePendingCommand = new Command("See Pending", Command.ITEM, 1);
		}
		return seePendingCommand;
	}
	
	/**
	 * Returns an initiliazed instance of itemCommand1 component.
	 * @return the initialized component instance
	 */
	public Command get_itemCommand1()
	{
		if (itemCommand1 == null)
		{
			itemCommand1 = new Command("Item", Command.ITEM, 1);
		}
		return itemCommand1;
	}
	
	/**
	 * Returns an initiliazed instance of commChoiceGroup component.
	 * @return the initialized component instance
	 */
	public ChoiceGroup get_commChoiceGroup()
	{
		if (commChoiceGroup == null)
		{
			commChoiceGroup = new ChoiceGroup("Communication Method", Choice.EXCLUSIVE);
			commChoiceGroup.append("GPRS or data Service", null);
			commChoiceGroup.append("Text Messaging (SMS)", null);
			commChoiceGroup.setSelectedFlags(new boolean[]{false, false});
			// If commMethod matches neither value, the group keeps its default first selection
			// (GPRS).
			if(UserPrefs.commMethod.equals("GPRS"))
				commChoiceGroup.setSelectedIndex(0, true);
			else if(UserPrefs.commMethod.equals("SMS"))
				commChoiceGroup.setSelectedIndex(1, true);
		}
		return commChoiceGroup;
	}
	
	/**
	 * Called when MIDlet is started.
	 * Loads the user preferences and shows the initial screen.
	 */
	public void startApp()
	{
            // If loading fails, the static defaults in UserPrefs stay in effect.
            try
            {
                userPrefs = new UserPrefs();

            }
            catch(Exception me)
            {
                System.out.println("Could not load user Preferences: " + me.getMessage());
            }
            // The cookie handler is attached once, so every request made through httpConnection
            // shares its cookies.
            try{httpConnection.addHandler(cookieManager);}
                catch(Exception e){e.printStackTrace();}
                // The generator is seeded with the start time and supplies the per-request random
                // value for the digest.
                random = new Random(System.currentTimeMillis());
		
		showInitialScreen();
	}
	
	/**
	 * Called when MIDlet is paused.
	 */
	public void pauseApp()
	{}
	
	/**
	 * Called to signal the MIDlet to terminate.
	 * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
	 */
	public void destroyApp(boolean unconditional)
	{
		AnimatedGauge.stopped = true;
	}
	
	/**
	 * Big-endian split of a long into 8 bytes, e.g. 0x0102030405060708L gives {1,2,3,4,5,6,7,8}.
	 */
	private static byte[] toBytes(long l){
		byte[] array = new byte[8];
		for (int i = 0; i < 8; i++) {
			array[i] = (byte) (l >> (56 - 8 * i));
		}
		return array;
	}
	
	// Form-encodes a value: letters, digits and -_.* stay, a space becomes '+', any other byte %XX.
	private static String urlEncode(String text){
		// Uses the platform default charset, so non-ASCII text encodes as whatever bytes that
		// charset yields.
		byte[] bytes = text.getBytes();
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) != -1)
				out.append((char) c);
			else if (c == ' ') out.append('+');
			else out.append('%').append(Integer.toHexString(c + 256).substring(1).toUpperCase());
		}
		return out.toString();
	}
	
	public void sendCommandsThread(){
		Thread t=new Thread() {
					final Anywhere anywhere = Anywhere.this;
					public final void run() {
						try
						{
							// The flag is cleared before each send. Only the response observer
							// sets it back to true, and checkSent reads it.
							anywhere.setSending(false);
							anywhere.sendCommands();
							// Success here means only that no exception escaped. A rejected login
							// or ignored commands still arrive as true and are reported through
							// the text the observer set on successAlert.
							anywhere.finishedSending(true);
						}
						catch (final Exception e) {
							e.printStackTrace();
							// Only exceptions thrown out of sendCommands lead to the failed alert.
							anywhere.finishedSending(false);
						}
					}
		};
		t.start();
	}
	
	public void finishedSending(boolean success)
	{
		// Choices are reset before the result is shown, so the next send starts from "Ignore"
		// everywhere.
		resetForms();
                
		if(success)
			getDisplay().setCurrent(get_successAlert(),get_gprsForm());
		else	getDisplay().setCurrent(get_failedAlert(),get_gprsForm());
	}
	
	public void resetForms(){
		get_doorChoice().setSelectedIndex(0, true);
		get_engineStartChoice().setSelectedIndex(0, true);
		// The flash group is MULTIPLE, so this unchecks its only entry rather than selecting one.
		get_flashChoice().setSelectedIndex(0, false);
		get_engineDisableChoice().setSelectedIndex(0, true);
	}
/**
 * Requires instance to be set, which happens when the initial screen is shown. A null displayable
 * is ignored.
 */
public static void setDisplay(Displayable d)
{
	if(d != null)
	{
		currentDisplay = d;
		Display.getDisplay(instance).setCurrent(currentDisplay);
	}
}

	
	public void sendCommands() throws Exception
	{
		long time=System.currentTimeMillis();
		// This local value shadows the field of the same name and is sent as the "random" value.
		long random=this.random.nextLong();
		
	byte[] username=UserPrefs.userName.getBytes();
	byte[] ts=Anywhere.toBytes(time);
	byte[] rand=Anywhere.toBytes(random);
	byte[] password=UserPrefs.password.getBytes();
	
	// digest over username, timestamp, random value and password
	Digest md=new Sha1Digest();
	md.update(username,0,username.length);
	md.update(ts,0,ts.length);
	md.update(rand,0,rand.length);
	md.update(password,0,password.length);
	byte[] bd=new byte[md.getDigestLength()];
	md.doFinal(bd,0);
	
		RequestContent content=new RequestContent("");
        content.add("login","true");
        content.add("username", new String(ByteEncoder.encode(username)));
        content.add("timestamp", new String(ByteEncoder.encode(ts)));
        content.add("random", new String(ByteEncoder.encode(rand)));
        content.add("digest",new String(ByteEncoder.encode(bd)));
	
	// The state values are fixed keywords inserted without encoding. Only the user-entered values
	// pass through urlEncode.
	String encReq="send_commands=true&unit_id=" + urlEncode(UserPrefs.unitId) + "&request1_state="
        + doorState + "&request2_state=" + engineState+"&request3_state="+ flashState+"&request4_state="+ engineDisableState
        +"&login=true&username=" +urlEncode(UserPrefs.userName)+"&password="+urlEncode(UserPrefs.password);
	
        // need to login in to a different page
        String encLog="login=true&username=" + urlEncode(UserPrefs.userName) + "&password="
	+ urlEncode(UserPrefs.password) ;
	
	String response=null;
        // The login response is not read. The command request that follows goes through the same
        // httpConnection, which carries the cookie handler.
        if(UserPrefs.usePrimaryServer==true)
	{
            postRequest("http://www.vehiclelink.example/web/tracking/remote_login.php", encLog);
        }
        else
	{
           postRequest("http://www.vehiclelink-dev.example/web/tracking/remote_login.php", encLog);
        }
	// Both requests go to the same server, chosen by usePrimaryServer, so the login and the
	// commands share one host.
	if(UserPrefs.usePrimaryServer==true)
	{
		response=postRequest("http://www.vehiclelink.example/web/tracking/remote_sendcommands_secure.php", encReq);
        }
        else
	{
		response=postRequest("http://www.vehiclelink-dev.example/web/tracking/remote_sendcommands_secure.php", encReq);
        }
	// The parser reports key/value pairs. "login=false" marks a login failure, "pend=true" marks
	// commands still pending, and "sent" says whether the commands went out. Only "pend=true" and
	// "sent=true" set the sending flag.
	ResponseParser.Observer requestObserver=new ResponseParser.Observer()
	{
		final Anywhere anywhere=Anywhere.this;
		
		public final void handlePair(String key, String value)
		{
			if(key.equals("login")){
				if(value.equals("false"))
				{
					anywhere.get_successAlert().setType(AlertType.ERROR);
					anywhere.get_successAlert().setTitle("Login Failed..");
					anywhere.get_successAlert().setString("YOUR LOGIN INFORMATION IS INVALID, please check your username and password and retry");
                    anywhere.get_successAlert().addCommand(anywhere.get_settingsCommand());
				}
                
			}
			else if(key.equals("pend")){
				if(value.equals("true"))
				{
					anywhere.get_successAlert().setType(AlertType.ERROR);
					anywhere.get_successAlert().setTitle("Commands Ignored..");
					anywhere.get_successAlert().setString("YOUR PREVIOUS COMMANDS ARE STILL PENDING");
					// The see-pending command is removed again when the user leaves this alert.
					anywhere.successAlert.addCommand(anywhere.get_seePendingCommand());
					anywhere.setSending(true);
				}
                
			}
			else if(key.equals("sent")){
				if(value.equals("true"))
					anywhere.setSending(true);
				else
				{
					anywhere.get_successAlert().setType(AlertType.ERROR);
					anywhere.get_successAlert().setTitle("Commands Ignored..");
					anywhere.get_successAlert().setString("Your commands might not have been sent, Check that the unit ID is valid. For help, please contact administrator support@vehiclelink.example");
				}
			}
                
		}
		
		public final void checkSent(){
			// Runs after parsing. If no pair set the flag, the alert is switched to an error even
			// if no other pair reported one.
			if(!anywhere.isSending()){
				anywhere.get_successAlert().setType(AlertType.ERROR);
				anywhere.get_successAlert().setTitle("Commands Ignored..");
				anywhere.get_successAlert().setString("Your commands could not be sent at this time, Please contact administrator support@vehiclelink.example");
				
			}
		}
		
		public final void handleError(Exception exception)
		{
                
			anywhere.get_successAlert().setType(AlertType.ERROR);
			anywhere.get_successAlert().setTitle("Server Error!!");
			anywhere.get_successAlert().setString("Server data is invalid, Please contact your administrator support@vehiclelink.example  " + exception.getMessage());
        }
	};
	
	ResponseParser responseParser = new ResponseParser();
	responseParser.source="SERVER";
	responseParser.setObserver(requestObserver);
	// response is never null, because postRequest returns error text instead of throwing, and that
	// text is parsed like a server reply.
	ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes());
	responseParser.parse(bais);
		
}
	/**
	 * Exceptions from the send are caught and turned into a message string. Callers get text
	 * either way.
	 */
	private String postRequest(String url, String enc)throws Exception
	{
		String response="";
        // The target is set on the shared sender instance, so two requests must not run at the
        // same time.
        httpConnection.url=url;
        httpConnection.method="POST";
		byte[] responseB=null;
        try {
			responseB=httpConnection.send(enc.getBytes());
			response= new String(responseB);
        }
        catch (Exception e) {
			e.printStackTrace();
			response="Could not retrieve data from server: " + e.getMessage();
        }
		
        return response;
		        
	}	
	
	public void startConnection(){
		Runnable runnable=new Runnable(){
			public final void run()
			{ 
				System.currentTimeMillis();
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	/**
	 * Returns the value passed in. The flag is static and so shared across all instances.
	 */
	public static boolean setSending(boolean sending){
		Anywhere.sending = sending;
		return sending;
	}
	
	/**
	 * Returns null until get_successAlert has created the alert.
	 */
	public static Alert successAlertOf(Anywhere anywhere){
		return anywhere.successAlert;
	}
	
	public static boolean isSending(){
		return sending;
	}
	
	/**
	 * The display is cleared and resources released before the platform is told the MIDlet is
	 * gone.
	 */
	public void exitMIDlet() {
		getDisplay().setCurrent(null);
		destroyApp(true);
		notifyDestroyed();
	}
}
