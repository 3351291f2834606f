// Robolectric shadow for android.net.InetAddresses, doing what the device does: under Robolectric
// SDK 35 isNumericAddress answers true for host names, so the OSS SDK refuses its own endpoints.
package stubs;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(InetAddresses.class)
public class ShadowInetAddresses {

    /** True only for an IPv4 dotted quad or an IPv6 literal (parsed as a literal, never looked up). */
    @Implementation
    protected static boolean isNumericAddress(String address) {
        if (address.matches("[0-9.]+")) {
            return address.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
        }
        if (!address.contains(":") || !address.matches("\\[?[0-9a-fA-F:.]+(%\\w+)?]?")) {
            return false;
        }
        try {
            InetAddress.getByName(address);
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
