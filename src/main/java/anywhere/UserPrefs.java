/*
 * Holds the app's settings as static fields with built-in defaults that every screen shares.
 * Constructing an instance opens the record store and calls load, which overwrites a default only
 * for keys the store holds. save writes all eight saved fields back as strings under short keys.
 * The constructor must run before save or load, because settingsStore is assigned only there.
 */
package anywhere;

import unnamed.RecordStoreMap;

public class UserPrefs {
    public static String unitId = "+15555550123";
    public static String userName = "demo";
    public static String password = "demo";
    public static String unitPassword = "12345";
    public static String commMethod = "SMS";
    public static boolean usePrimaryServer = true;
    public static boolean alarmsEnabled = true;
    public static boolean eventsEnabled = true;
    private static RecordStoreMap settingsStore;
    public static UserPrefs current;
    
    public UserPrefs() throws Exception
    {
        current = this;
        settingsStore = new RecordStoreMap("otp");
                                          
        load();

    }
    public static void save()
    {
        settingsStore.setValue("EA", String.valueOf(alarmsEnabled));
        settingsStore.setValue("EV", String.valueOf(eventsEnabled));
        settingsStore.setValue("tpass", String.valueOf(password));
        settingsStore.setValue("srvr", String.valueOf(usePrimaryServer));
        settingsStore.setValue("uname", String.valueOf(userName));
        settingsStore.setValue("uid", String.valueOf(unitId));
        settingsStore.setValue("upass", String.valueOf(unitPassword));
        settingsStore.setValue("comm", String.valueOf(commMethod));


        // A failed save is only printed, and the static fields keep their new values for the rest
        // of the session.
        try
        {
            settingsStore.save();
        }
        catch(Exception e)
        {
            System.out.println("Could not save settings to Hard Drive: " + e.getMessage());
        }
    }
    
    /**
     * A missing key leaves the current value untouched, so a fresh store keeps the defaults above.
     */
    public static void load() throws Exception
    {
        String temp;
        if((temp = settingsStore.getValue("EA")) != null)
        {
            // Any stored text other than exactly "true", such as "TRUE", reads as false.
            alarmsEnabled = temp.equals("true");
        }
        
        if((temp = settingsStore.getValue("EV")) != null)
        {
            eventsEnabled = temp.equals("true");
        }
        
        if((temp = settingsStore.getValue("isAC")) != null)
        {
            temp.equals("true");
        }
        if((temp = settingsStore.getValue("srvr")) != null)
        {
            usePrimaryServer = temp.equals("true");
        }

        if((temp = settingsStore.getValue("uname")) != null)
        {
            userName = temp;
        }
        if((temp = settingsStore.getValue("uid")) != null)
        {
            unitId = temp;
        }
        if((temp = settingsStore.getValue("tpass")) != null)
        {
            password = temp;
        }
        if((temp = settingsStore.getValue("upass")) != null)
        {
            unitPassword = temp;
        }
        if((temp = settingsStore.getValue("comm")) != null)
        {
            // Assigning the literals rather than temp keeps commMethod comparable by reference to
            // "GPRS" and "SMS". Any other stored text leaves the previous value.
            if(temp.equals("GPRS"))
                commMethod = "GPRS";
            else if(temp.equals("SMS"))
                commMethod = "SMS";
        }
    }
 
}
