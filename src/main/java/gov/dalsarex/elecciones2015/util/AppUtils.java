/*
 * Static helpers for zero-padding numbers, loading the bundled Roboto Condensed fonts, probing
 * internet access through a request to Google, choosing the system proxy, checking whether a
 * package is installed, and stripping accents. hasInternetConnection depends on getSystemProxy and
 * stores the header it last read in two static fields that every call shares.
 */
package gov.dalsarex.elecciones2015.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.util.List;

public class AppUtils {

    /**
     * Keeps only the last four characters: 7 gives "0007" and 12345 gives "2345".
     */
    public static String padFourDigits(int num) {
        String padded = "000" + num;
        padded = padded.substring(padded.length() - 4, padded.length());
        return padded;
    }

    /**
     * Same idea with two characters: 5 gives "05" and 123 gives "23".
     */
    public static String padTwoDigits(int num) {
        String padded = "0" + num;
        padded = padded.substring(padded.length() - 2, padded.length());
        return padded;
    }

    public static Typeface loadRegularFont(Context c) {
        return Typeface.createFromAsset(c.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
    }

    public static Typeface loadLightFont(Context c) {
        return Typeface.createFromAsset(c.getAssets(), "fonts/RobotoCondensed-Light.ttf");
    }

    public static Typeface loadBoldFont(Context c) {
        return Typeface.createFromAsset(c.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
    }

    /**
     * Static, so every call overwrites them; they hold the last header pair read by
     * hasInternetConnection.
     */
    static String lastHeaderKey = null;
    static String lastHeaderValue = null;

    // Online when Google answers with its own redirect location or server header
    public static boolean hasInternetConnection() {
        try {
            URL url = new URL("http://www.google.com");
            // Goes through the first proxy the system selector offers for Google, or connects
            // directly when there is none.
            Proxy systemProxy = getSystemProxy();
            HttpURLConnection urlc;
            if (systemProxy == null)
                urlc = (HttpURLConnection) url.openConnection();
            else
                urlc = (HttpURLConnection) url.openConnection(systemProxy);
            urlc.setReadTimeout(5000);
            urlc.setConnectTimeout(5000);
            int headerIndex = 0;
            lastHeaderKey = null;
            lastHeaderValue = null;
            // Reads response headers by index until both key and value are null. Any thrown error,
            // such as a timeout after 5 seconds or an unreachable host, returns false. Running out
            // of headers without a match also returns false.
            do {
                lastHeaderKey = urlc.getHeaderFieldKey(headerIndex);
                lastHeaderValue = urlc.getHeaderField(headerIndex);
                if (lastHeaderKey == null && lastHeaderValue == null) {
                    break;
                } else if (lastHeaderKey != null && lastHeaderValue != null && lastHeaderKey.equalsIgnoreCase("Location") && lastHeaderValue.contains("google") == true) {
                    return true;
                } else if (lastHeaderKey != null && lastHeaderValue != null && lastHeaderKey.equalsIgnoreCase("Server") && lastHeaderValue.contains("gws") == true) {
                    return true;
                }
                headerIndex++;
            } while (true);
        } catch (Exception esd) {
            esd.printStackTrace();
            return false;
        }
        return false;
    }


    public static Proxy getSystemProxy() {
        // Asks the default ProxySelector for the Google URL and returns null only when the list is
        // empty.
        List proxyList = ProxySelector.getDefault().select(URI.create("http://www.google.com"));
        if (proxyList.size() > 0)
            return (Proxy) proxyList.get(0);
        else
            return null;
    }


    /**
     * Treats the lookup as a yes or no test: NameNotFoundException means not installed.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Replaces only lowercase acute vowels; "Área" keeps its capital "Á".
     */
    public static String removeAccents(String str) {
        str = str.replace("á", "a");
        str = str.replace("é", "e");
        str = str.replace("í", "i");
        str = str.replace("ó", "o");
        str = str.replace("ú", "u");

        return str;
    }
}
