package sybevel.rishi.bondu1.codeutil;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Builds device identifiers and reads a local IP address.
 */
public class AppUtil_UniqueID {

    // Android device ID and serial ID, joined by a comma; "--NA--" where one can't be read.
    public static String getDeviceUniqueID(Context cc){
        String serial_id="--NA--";
        String dev_id="--NA--";
        try{
            // A read that throws keeps "--NA--". A null return would appear as "null" in the
            // result.
            dev_id= Settings.Secure.getString(cc.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e){ }

        try{
            serial_id = Build.SERIAL;
        } catch (Exception e){ }

        // The comma is the only separator, and neither part is checked for commas.
        String uid= dev_id+","+serial_id;

        // Show UniqueID
        Log.e("---ID---", uid);
        return uid;
    }

    /**
     * Get IP address from first non-loopback IPv4 address, or null if none is found.
     */
    private static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns on the first non-loopback IPv4 address, in whatever order the
                    // interfaces enumerate. Its hash is big-endian; the formatter reads little-endian.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        int ii = Integer.reverseBytes(inetAddress.hashCode());
                        String ip = Formatter.formatIpAddress(ii);
                        Log.i(" IP - ", "***** IP=" + ip);
                        return ip;
                    }
                }
            }
        }
        catch (SocketException ex) {
            Log.e(" IP - ", ex.toString());
        }
        // Reached when no address is a non-loopback IPv4 one or a SocketException occurred.
        return null;
    }
}
