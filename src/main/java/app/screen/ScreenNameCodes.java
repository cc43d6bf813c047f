/*
 * Holds two fixed tables that map screen names to single-character codes, one of them chosen by
 * device type, together with a matching history key and a mutable current code. The static
 * initializer fills two HashMaps, keeps the one for the current device in screenCodes, picks
 * viewHistoryKey the same way, and sets screenCode to "0". Because this runs once when the class
 * is first initialized, AppManager.isTvDevice must already give its final answer by then; a later
 * change is not picked up.
 */
package app.screen;

import com.symerex.client.connect.core.AppManager;

import java.util.HashMap;

public final class ScreenNameCodes {
    // Screen name to code; the TV table is used on TV devices, the other one elsewhere
    public static final HashMap<String, Character> screenCodes;
    /**
     * Set together with screenCodes from the same device check, so a TV device reads
     * "tv_screen_view_history" and any other device reads "screen_view_history".
     */
    public static final String viewHistoryKey;
    /**
     * The only non-final field here; it starts as "0" and is public, so any code may overwrite it.
     */
    public static String screenCode;

    static {
        // TV table. Keys are case-sensitive, so "TV" and "tv", and likewise "Movies" and "movies",
        // are separate entries with different codes ('(' and 'i', ')' and 'j'). No character is
        // given to two names within this table.
        HashMap<String, Character> hashMap = new HashMap<>();
        hashMap.put("Settings", '!');
        hashMap.put("Profile Details", '#');
        hashMap.put("Select Profile Image", '$');
        hashMap.put("Settings/Manage Recordings", '%');
        hashMap.put("Settings/Sign Out Confirmation", '&');
        hashMap.put("TV", '(');
        hashMap.put("Movies", ')');
        hashMap.put("Shows", '*');
        hashMap.put("TV/Featured network", ',');
        hashMap.put("Movies/Featured network", '-');
        hashMap.put("See All", '.');
        hashMap.put("TV/All Networks", ';');
        hashMap.put("Movies/All Networks", '<');
        hashMap.put("Movies/Network Details", '@');
        hashMap.put("Live/EPG", 'A');
        hashMap.put("Live/Catchup", 'B');
        hashMap.put("Series Details", 'C');
        hashMap.put("Movie Details", 'D');
        hashMap.put("Program Details", 'E');
        hashMap.put("Full Series Description", 'F');
        hashMap.put("Movie Info Overlay", 'G');
        hashMap.put("Series Recording Options/Extra Time", 'H');
        hashMap.put("Search", 'I');
        hashMap.put("Search with Voice", 'J');
        hashMap.put("Delete Profile", 'K');
        hashMap.put("Switch Profile", 'L');
        hashMap.put("Select Profile", 'M');
        hashMap.put("Media Player", 'N');
        hashMap.put("Sign In", 'O');
        hashMap.put("Live/Filtered", 'P');
        hashMap.put("Stand by", 'Q');
        hashMap.put("Playback Info Overlay", 'R');
        hashMap.put("Playback Options Overlay", 'S');
        hashMap.put("Record Asset Options Overlay", 'T');
        hashMap.put("Loading", 'U');
        hashMap.put("TV Menu", 'V');
        hashMap.put("Series Recording Details", 'W');
        hashMap.put("Episode Recording Details", 'X');
        hashMap.put("Scheduled Recording Details", 'Y');
        hashMap.put("Record Options", 'Z');
        hashMap.put("Force Upgrade", 'a');
        hashMap.put("Movie Recording Details", 'b');
        hashMap.put("Channel list Series Recording", 'c');
        hashMap.put("Parental Controls", 'd');
        hashMap.put("Toggle Parental Controls", 'e');
        hashMap.put("Terms of Service", 'f');
        hashMap.put("Profile User Education", 'g');
        hashMap.put("guide", 'h');
        hashMap.put("tv", 'i');
        hashMap.put("movies", 'j');
        hashMap.put("search", 'k');
        hashMap.put("Change PIN", 'l');
        hashMap.put("manage setting", 'm');
        hashMap.put("play Restricted content", 'n');
        hashMap.put("Splash", 'p');
        hashMap.put("Manage Profiles", 'q');
        hashMap.put("TV/Network Details", 'r');
        hashMap.put("Network Page", 's');
        hashMap.put("Settings/About Nielsen Measurement", 't');
        hashMap.put("Device Info", 'u');
        hashMap.put("Help", 'v');
        hashMap.put("Legal", 'w');
        // Table for other devices. Many names also appear in the TV table but with other codes,
        // for example "Device Info" is '!' here and 'u' there, and "Movies" is '(' here and ')'
        // there, so the same name gives different codes by device type.
        HashMap<String, Character> hashMap2 = new HashMap<>();
        hashMap2.put("Device Info", '!');
        hashMap2.put("Home/Apps", '#');
        hashMap2.put("Home/ChannelB", '$');
        hashMap2.put("Home/Clips", '%');
        hashMap2.put("Home", '&');
        hashMap2.put("Home/Featured Music", ':');
        hashMap2.put("Movies", '(');
        hashMap2.put("Home/LiveOnNow", ')');
        hashMap2.put("Home/Music", '*');
        hashMap2.put("Home/Networks", '+');
        hashMap2.put("RECORDED SCREEN", ',');
        hashMap2.put("SCHEDULED RECORDING SCREEN", '-');
        hashMap2.put("Search/Results", '.');
        hashMap2.put("Home/Services", ';');
        hashMap2.put("Shows", '<');
        hashMap2.put("Home/Videos", '@');
        hashMap2.put("Settings/Web Screen", 'A');
        hashMap2.put("Terms of Service", 'B');
        hashMap2.put("Shop/Unsubscribe Confirmation Page", 'C');
        hashMap2.put("Splash", 'D');
        hashMap2.put("Shop/Store Page", 'E');
        hashMap2.put("DetailPage/Network", 'F');
        hashMap2.put("OBE/Force Upgrade", 'G');
        hashMap2.put("OBE/EULA Detail Page", 'H');
        hashMap2.put("DetailPage/Segment", 'I');
        hashMap2.put("DetailPage/Clip", 'J');
        hashMap2.put("DetailPage/Feature", 'K');
        hashMap2.put("DetailPage/Episode", 'L');
        hashMap2.put("DetailPage/Series", 'M');
        hashMap2.put("DetailPage/Program", 'N');
        hashMap2.put("DetailPage/Music Video", 'O');
        hashMap2.put("DetailPage/Movies", 'P');
        hashMap2.put("DetailPage/Channel", 'R');
        hashMap2.put("Shop/Pack Details Page", 'S');
        hashMap2.put("Module/Child/TV", 'Y');
        hashMap2.put("Module/Child/Movies", 'Z');
        hashMap2.put("Module/Child/You Might Also Like", 'a');
        hashMap2.put("Module/Child/Recurring", 'b');
        hashMap2.put("Module/Child/Individually Scheduled", 'c');
        hashMap2.put("Module/Child/Episodes", 'd');
        hashMap2.put("DetailPage/Network/All Channels", 'e');
        hashMap2.put("DetailPage/Network/All Series", 'f');
        hashMap2.put("DetailPage/Network/All Movies", 'g');
        hashMap2.put("DetailPage/Network/All Music", 'h');
        hashMap2.put("DetailPage/Network/All Clips", 'i');
        hashMap2.put("OBE/Regional Block", 'j');
        hashMap2.put("OBE/Mock Location", 'k');
        hashMap2.put("Shop/Pack Options", 'l');
        hashMap2.put("Switch Profile", 'm');
        hashMap2.put("OBE/EULA Overlay", 'n');
        hashMap2.put("OBE/Privacy Policy", 'o');
        hashMap2.put("Search/Keyword", 'p');
        hashMap2.put("Settings/Accounts", 'q');
        hashMap2.put("Manage Recordings", 'r');
        hashMap2.put("Manage Recordings/TV/See All", 's');
        hashMap2.put("Manage Recordings/Movies/See All", 't');
        hashMap2.put("Manage Recordings/TV/Detail Page", 'u');
        hashMap2.put("Manage Recordings/Movies/Detail Page", 'v');
        hashMap2.put("Settings/About Nielsen Measurement", 'w');
        hashMap2.put("Help", 'x');
        hashMap2.put("Legal", 'y');
        hashMap2.put("Change PIN", 'z');
        // These two entries follow the lowercase run but take uppercase letters left free above;
        // within this table each character is still used at most once.
        hashMap2.put("Parental Controls", 'Q');
        hashMap2.put("Toggle Parental Controls", 'T');
        // isTvDevice is read once and reused for both choices below, so the table and the history
        // key always agree.
        boolean isTv = AppManager.isTvDevice();
        // Only the table for the current device is kept; the other becomes unreachable after this
        // block. A name missing from the kept table, such as "Home" on a TV device, gives null
        // from get.
        screenCodes = !isTv ? hashMap2 : hashMap;
        viewHistoryKey = isTv ? "tv_screen_view_history" : "screen_view_history";
        screenCode = "0";
    }
}
