package aero.panasonic.inflight.services.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * <p>
 *  Device Information Utility
 *
 * </p>
 *
 */

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    public static final int INFLIGHT_PLATFORM_NOTHING = 0x00000000;
    public static final int INFLIGHT_PLATFORM_CUPCAKE = 0x00000015;
    public static final int INFLIGHT_PLATFORM_DONUT = 0x00000016;
    public static final int INFLIGHT_PLATFORM_ECLAIR = 0x00000021;
    public static final int INFLIGHT_PLATFORM_FROYO = 0x00000022;
    public static final int INFLIGHT_PLATFORM_GINGERBREAD = 0x00000030;
    public static final int INFLIGHT_PLATFORM_HONEYCOMB = 0x00000031;
    public static final int INFLIGHT_PLATFORM_ICECREAM_SANDWICH = 0x00000040;
    public static final int INFLIGHT_PLATFORM_JELLYBEAN = 0x00000041;
    public static final int INFLIGHT_PLATFORM_JELLYBEAN3 = 0x00000043;
    public static final int INFLIGHT_PLATFORM_KITKAT = 0x00000044;

    public static final int INFLIGHT_CPU_ARMV5 = 0x00000005;
    public static final int INFLIGHT_CPU_ARMV6 = 0x00000006;
    public static final int INFLIGHT_CPU_ARMV7 = 0x00000007;
    public static final int INFLIGHT_CPU_X86 = 0x00000086;

    /**
     * One shared instance is filled in place and returned by every getDisplayMetrics call, so a
     * later call overwrites what earlier callers hold.
     */
    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * The path stays empty until setAppPrivatePath runs with a non-null context.
     */
    private static String appPrivatePath = "";

    private static boolean deviceRooted = false;

    /**
     * The ID stays empty until setDeviceID runs with a non-null context.
     */
    private static String deviceId = "";

    /**
     * The key must follow a newline, so a key on the very first line is not found. The tab form is
     * tried before the plain form. Example: "\nFeatures\t: half neon\n" with key "Features" gives
     * "half neon". An absent key gives null. A value must end with a newline, which readCpuInfo
     * always appends.
     */
    private static String extractValue(String rawValue, String key) {
        String result;
        String targetStr = "\n" + key + "\t: ";
        int startIndex = rawValue.indexOf(targetStr);
        if (startIndex < 0) {
            targetStr = "\n" + key + ": ";
            startIndex = rawValue.indexOf(targetStr);
            if (startIndex < 0) {
                return null;
            }
        }
        startIndex += targetStr.length();
        int endIndex = rawValue.indexOf("\n", startIndex);
        result = rawValue.substring(startIndex, endIndex);
        return result;
    }

    /**
     * <p>
     *  Returns the android.content.Context.getFilesDir() for the application.</p>
     *
     * @return Returns the android.content.Context.getFilesDir() for the application
     */
    public static String getAppPrivatePath() {
        return appPrivatePath;
    }

    /**
     * <p>
     *  Returns the CPU ID</p>
     *
     * @return Returns the CPU ID
     *      <ul>
     *          <li>INFLIGHT_CPU_ARMV5</li>
     *          <li>INFLIGHT_CPU_ARMV6</li>
     *          <li>INFLIGHT_CPU_ARMV7</li>
     *          <li>INFLIGHT_CPU_X86</li>
     *      </ul>
     */
    public static int getCPUInfo() {
        String cpuInfoStr = readCpuInfo();
        // Either lookup may be null. Neither is dereferenced until after the x86 check below.
        String cpuArchitecturer = extractValue(cpuInfoStr, "CPU architecture");
        String cpuFeatures = extractValue(cpuInfoStr, "Features");
        Log.v(TAG, "cpuArchitecturer: " + cpuArchitecturer);
        Log.v(TAG, "CPU INFO: " + cpuInfoStr);

        Process apkProc = null;
        InputStream systemConfigInfo = null;
        try {
            // Output of getprop is read whole. If it cannot be run the stream stays null, the
            // Scanner below throws, the exception is caught and the ARM checks decide.
            apkProc = Runtime.getRuntime().exec("/system/bin/getprop");
            systemConfigInfo = apkProc.getInputStream();
        } catch (Exception e) {
            systemConfigInfo = null;
        }

        try {
            // The "\\A" delimiter makes next() return the whole stream as one token. Empty output
            // throws here and is caught.
            Scanner s = new Scanner(systemConfigInfo, "UTF-8").useDelimiter("\\A");
            String configContent = s.next();
            // Both substrings are tested against the whole output, not the same line.
            if (configContent.contains("x86")) {
                if(configContent.contains("ro.product.cpu.abi")) {
                    return INFLIGHT_CPU_X86;
                }
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            if (systemConfigInfo != null) {
                try {
                    systemConfigInfo.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (apkProc != null) {
                apkProc.destroy();
            }
        }

        if (cpuArchitecturer == null) {
            return INFLIGHT_CPU_ARMV5;
        }
        boolean isNeon = cpuFeatures != null && cpuFeatures.contains("neon");
        // Architecture 7 or 8 reports ARMV7 only with "neon" in Features, and ARMV6 without it.
        // Example: architecture "8" with features "fp asimd" gives ARMV6. Any value not starting
        // with 6, 7 or 8 gives ARMV5.
        if (cpuArchitecturer.startsWith("7") || cpuArchitecturer.startsWith("8")) {
            if (isNeon) {
                return INFLIGHT_CPU_ARMV7;
            } else {
                return INFLIGHT_CPU_ARMV6;
            }
        } else if (cpuArchitecturer.startsWith("6")) {
            return INFLIGHT_CPU_ARMV6;
        }
        return INFLIGHT_CPU_ARMV5;
    }

    /**
     * <p>
     *  Returns the Device ID</p>
     *
     * @return Returns the ID
     */
    public static String getDeviceID() {
        return deviceId;
    }

    /**
     * <p>
     *  Reports whether the device has been marked as rooted</p>
     *
     * @return true if the device has been marked as rooted, otherwise false
     */
    public static boolean getDeviceRooted() {
        return deviceRooted;
    }

    /**
     * <p>
     *  Returns the device time in UTC milliseconds</p>
     *
     * @return Returns the time in UTC milliseconds
     */
    public static long getDeviceTime() {
        return System.currentTimeMillis();
    }

    /**
     * <p>
     *  Retrieving Display Metrics</p>
     *
     * @param mContext
     *      the context of an application
     * @return Returns the DisplayMetrics object
     */
    public static DisplayMetrics getDisplayMetrics(Context mContext) {
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * <p>
     *  Retrieves the MAC address of the last network interface in name order.</p>
     *
     * @return Returns the MAC address of the network interface. Otherwise return empty
     */
    @SuppressLint("DefaultLocale")
    public static String getMACAddress() {
        String address = "";
        try {
            NetworkInterface nic;

            // getNetworkInterfaces is called again for the loop, so the list enumerated there may
            // differ from this check.
            if (NetworkInterface.getNetworkInterfaces() == null) {
                Log.i(TAG, "No Network Interfaces available");
                return "";
            }

            // An empty enumeration makes the index below -1. The resulting exception is caught and
            // "" is returned.
            Map<String, NetworkInterface> nis = new HashMap<>();
            List<String> nisName = new ArrayList<>();

            // Retrieve the Network Interfaces and collect them to the List and Map
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Names are lowercased, so names differing only in case share one map entry (the
                // last one put wins) but appear twice in the list.
                String interName = ni.getName().toLowerCase();
                nis.put(interName, ni);
                nisName.add(interName);
            }

            // Sort the Network Interfaces
            Collections.sort(nisName);

            // Take the last Network Interface in sorted order
            nic = nis.get(nisName.get(nisName.size() - 1));
            Log.v(TAG, "Network Interface found: " + nic.getName());

            // Getting the MAC Address
            byte[] mac = nic.getHardwareAddress();
            if(mac == null) {
                return "";
            }
            StringBuilder buf = new StringBuilder();
            // Each byte becomes two uppercase hex digits plus "-". Negative bytes print as their
            // unsigned value, so {0x00, 0x1A, (byte) 0xAB} gives "00-1A-AB". A zero-length address
            // gives "".
            for (int idx = 0; idx < mac.length; idx++) {
                buf.append(String.format("%02X-", mac[idx]));
            }
            if (buf.length() > 0) {
                // This drops the trailing "-" left by the loop.
                buf.deleteCharAt(buf.length() - 1);
            }

            address = buf.toString();
        } catch (Exception ex) {
            // ignored, an empty address is returned
        }

        return address;
    }

    /**
     * <p>
     *  Returns the platform ID</p>
     *
     * @return Returns the platform ID
     *      <ul>
     *          <li>INFLIGHT_PLATFORM_CUPCAKE</li>
     *          <li>INFLIGHT_PLATFORM_DONUT</li>
     *          <li>INFLIGHT_PLATFORM_ECLAIR</li>
     *          <li>INFLIGHT_PLATFORM_FROYO</li>
     *          <li>INFLIGHT_PLATFORM_GINGERBREAD</li>
     *          <li>INFLIGHT_PLATFORM_HONEYCOMB</li>
     *          <li>INFLIGHT_PLATFORM_ICECREAM_SANDWICH</li>
     *          <li>INFLIGHT_PLATFORM_JELLYBEAN</li>
     *          <li>INFLIGHT_PLATFORM_KITKAT</li>
     *      </ul>
     */
    public static int getPlatformInfo() {
        // Prefixes are tested in order. 4.1, 4.2 and 4.3 all give JELLYBEAN. Any release matching
        // no prefix, such as "1.0", "2.0" or "5.0", falls through to KITKAT, e.g. "2.3.7" gives
        // GINGERBREAD.
        String platformInfo = Build.VERSION.RELEASE;
        Log.v(TAG, "PLATFORM INFO: " + platformInfo);

        if (platformInfo.startsWith("1.5")) {
            return INFLIGHT_PLATFORM_CUPCAKE;
        }

        if (platformInfo.startsWith("1.6")) {
            return INFLIGHT_PLATFORM_DONUT;
        }

        if (platformInfo.startsWith("2.1")) {
            return INFLIGHT_PLATFORM_ECLAIR;
        }

        if (platformInfo.startsWith("2.2")) {
            return INFLIGHT_PLATFORM_FROYO;
        }

        if (platformInfo.startsWith("2.3")) {
            return INFLIGHT_PLATFORM_GINGERBREAD;
        }

        if (platformInfo.startsWith("3.")) {
            return INFLIGHT_PLATFORM_HONEYCOMB;
        }

        if (platformInfo.startsWith("4.0")) {
            return INFLIGHT_PLATFORM_ICECREAM_SANDWICH;
        }

        if (platformInfo.startsWith("4.1")) {
            return INFLIGHT_PLATFORM_JELLYBEAN;
        }

        if (platformInfo.startsWith("4.2")) {
            return INFLIGHT_PLATFORM_JELLYBEAN;
        }

        if (platformInfo.startsWith("4.3")) {
            return INFLIGHT_PLATFORM_JELLYBEAN;
        }

        return INFLIGHT_PLATFORM_KITKAT;
    }

    /**
     * This returns "" when the file is absent. Every line, including the last, gets a trailing
     * "\n", which extractValue needs to find the end of a value. On an IOException the lines read
     * so far are returned.
     */
    private static String readCpuInfo() {
        String result = "";
        StringBuffer sb = new StringBuffer("");

        final String filename = "/proc/cpuinfo";

        File mCpuinfoFile = new File(filename);

        if (mCpuinfoFile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
                while ((result = br.readLine()) != null) {
                    sb.append(result);
                    sb.append("\n");
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = sb.toString();
        }

        return result;
    }

    /**
     * <p>
     *   Sets the application private path</p>
     *
     * @param mContext
     *            the current application context
     */
    public static void setAppPrivatePath(Context mContext) {
        // A null context leaves the previous path unchanged.
        if (mContext != null) {
            appPrivatePath = mContext.getFilesDir().getAbsolutePath();
        }
    }

    /**
     * <p>
     * Sets the device ID</p>
     *
     * @param mContext
     *      the current application context
     */
    public static void setDeviceID(Context mContext) {
        if (mContext != null) {
            // The value is Settings.Secure.ANDROID_ID. A null context leaves the previous ID
            // unchanged.
            deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * <p>
     * Define if the device is rooted</p>
     *
     * @param rooted
     *      <ul>
     *          <li><b>true</b>  = if the device is rooted</li>
     *          <li><b>false</b> = if the device is not rooted</li>
     *      </ul>
     */
    public static void setDeviceRooted(boolean rooted) {
        deviceRooted = rooted;
    }
}
