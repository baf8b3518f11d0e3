/*
 * Collects network facts: the hardware address of the wlan0 interface, the SSID of the current
 * Wi-Fi connection, and whether a TCP connection to a configurable host and port succeeds.
 * bootstrap must supply the context used by the SSID lookup; the MAC lookup and the online check
 * do not use it.
 */
package io.seon.androidsdk.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import io.seon.androidsdk.logger.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;
import java.util.Iterator;

public class NetworkProbe implements SeonProbe {
    private Context mContext;
    private static final Logger LOG = Logger.withClass(NetworkProbe.class);

    public void bootstrap(Context context) {
        this.mContext = context;
    }

    @SuppressLint("MissingPermission")
    String getWifiMacAddress() {
        String mac = null;
        try {
            Iterator<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            // Scans the interfaces for the first one whose name equals wlan0, ignoring case; if
            // none matches, the loop breaks and null is returned.
            while(true) {
                if(interfaces.hasNext()) {
                    NetworkInterface intf = interfaces.next();
                    if(!intf.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }

                    byte[] address = intf.getHardwareAddress();
                    // An interface without a hardware address ends the search with null instead of
                    // going on to later interfaces.
                    if(address == null) {
                        return null;
                    }

                    StringBuilder buf = new StringBuilder();
                    byte[] addressBytes = address;
                    int length = address.length;

                    for(int i = 0; i < length; ++i) {
                        byte b = addressBytes[i];
                        // Each byte becomes two uppercase hex digits plus a colon, e.g. bytes 0A
                        // and 1B give 0A:1B: until the trailing colon is removed below.
                        buf.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
                    }

                    if(buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }

                    return buf.toString();
                }
                break;
            }
        } catch (Exception e) {
            // Any failure while listing or reading interfaces is logged at error level and yields
            // null.
            LOG.withCause(e, Log.ERROR);
        }
        return mac;

    }

    @SuppressLint("MissingPermission")
    String getWifiSSID() {
        String ssid = null;
        WifiManager wifiMngr = (WifiManager)this.mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Without the ACCESS_WIFI_STATE permission the method returns null and never asks the
        // WifiManager for connection info.
        if(SeonUtil.hasPermission(this.mContext, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiInfo wifiInfo = wifiMngr != null?wifiMngr.getConnectionInfo():null;
            if(wifiInfo == null) {
                return null;
            }

            ssid = wifiInfo.getSSID();
            // An SSID containing unknown in any letter case is treated as absent; otherwise quotes
            // are stripped, so a quoted HomeNet becomes HomeNet, and a result of 0x is also
            // treated as absent.
            if(ssid != null && !ssid.toLowerCase().contains("unknown")) {
                ssid = ssid.replace("\"", "");
                if(ssid.equals("0x")) {
                    return null;
                }

                return ssid;
            }
        }

        return null;
    }

    /**
     * The address whose reachability means "online": system properties seon.online.host and
     * seon.online.port, by default port 53 of 8.8.8.8 (the fingerprint server replacement
     * sets them to itself).
     */
    static InetSocketAddress onlineCheckAddress() {
        // If seon.online.port is not a number, Integer.parseInt throws NumberFormatException,
        // which propagates out of isOnline because only IOException is caught there.
        return new InetSocketAddress(System.getProperty("seon.online.host", "8.8.8.8"),
                Integer.parseInt(System.getProperty("seon.online.port", "53")));
    }

    boolean isOnline() {
        try {
            Socket socket = new Socket();
            // TCP connect with a 1500 ms timeout. This blocks the calling thread, so it
            // must not run on the main thread.
            socket.connect(onlineCheckAddress(), 1500);
            socket.close();
            return true;
        } catch (IOException e) {
            // A refused, timed-out or unresolvable connection surfaces as an IOException, is
            // logged at warning level and is reported as offline.
            LOG.withCause(e, Log.WARN);
            return false;
        }
    }
}
