package anywhere;

import unnamed.ad;

public class UserPrefs {
    public static String userId = "+15555550123";
    public static String userName = "demo";
    public static String password = "demo";
    public static String commMethod = "SMS";
    public static boolean usePrimaryServer = true;
    public static boolean alarmsEnabled = true;
    public static boolean eventsEnabled = true;
    private static ad settingsStore;
    public static UserPrefs current;
    
    public UserPrefs() throws Exception
    {
        current = this;
        settingsStore = new ad("otp");
                                          
        load();

    }
    public static void save()
    {
        settingsStore.a("EA", String.valueOf(alarmsEnabled));
        settingsStore.a("EV", String.valueOf(eventsEnabled));
        settingsStore.a("tpass", String.valueOf(password));
        settingsStore.a("srvr", String.valueOf(usePrimaryServer));
        settingsStore.a("uname", String.valueOf(userName));
        settingsStore.a("uid", String.valueOf(userId));
        settingsStore.a("comm", String.valueOf(commMethod));


        try
        {
            settingsStore.a();
        }
        catch(Exception e)
        {
            System.out.println("Could not save settings to Hard Drive: " + e.getMessage());
        }
    }
    
    public static void load() throws Exception
    {
        String temp;
        if((temp = settingsStore.a("EA")) != null)
        {
            alarmsEnabled = temp.equals("true");
        }
        
        if((temp = settingsStore.a("EV")) != null)
        {
            eventsEnabled = temp.equals("true");
        }
        
        if((temp = settingsStore.a("isAC")) != null)
        {
            temp.equals("true");
        }
        if((temp = settingsStore.a("srvr")) != null)
        {
            usePrimaryServer = temp.equals("true");
        }

        if((temp = settingsStore.a("uname")) != null)
        {
            userName = temp;
        }
        if((temp = settingsStore.a("uid")) != null)
        {
            userId = temp;
        }
        if((temp = settingsStore.a("tpass")) != null)
        {
            password = temp;
        }
        if((temp = settingsStore.a("comm")) != null)
        {
            if(temp.equals("GPRS"))
                commMethod = "GPRS";
            else if(temp.equals("SMS"))
                commMethod = "SMS";
        }
    }
 
}
