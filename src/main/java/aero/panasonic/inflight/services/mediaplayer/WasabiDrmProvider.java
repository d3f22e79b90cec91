package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.security.CertificateKeyManager;
import aero.panasonic.inflight.services.utils.Constants;
import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.Runtime;
import com.intertrust.wasabi.drm.Engine;
import com.intertrust.wasabi.media.PlaylistProxy;
import com.strings.decoder.DecoderState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

// Marlin DRM provider backed by the Wasabi runtime
class WasabiDrmProvider extends DRMProvider {
    private static int counterA = 1;
    private static char[] sourceChars;
    
    private static String TAG = "hasReadStreamToEnd";
    private static Boolean initialized = false;
    private static volatile Object lock = new Object();

    private static PlaylistProxy playlistProxy = null;
    private static WasabiDrmProvider instance = null;
    private static int counterB;

    static

    {
        initSourceChars();
        int i = counterA + 85;
        counterB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    public WasabiDrmProvider()
    {
        synchronized (lock)
        {
            if (initialized) {
                Log.d(TAG, "Wasabi runtime is already initialized...");
            }
            else
            {
                try
                {
                    Log.d(TAG, "initializing wasabi runtime...");

                    File wasabiDir = new File(DeviceInfo.getAppPrivatePath() + "/wasabi");
                    wasabiDir.mkdir();
                    if (!wasabiDir.isDirectory())
                    {
                        Log.e(TAG, "Could not create wasabi dir...");
                        initialized = false;
                        return;
                    }
                    else
                    {
                        Log.v(TAG, "calling wasabi runtime init..." + wasabiDir.getAbsolutePath());
                        Runtime.initialize(wasabiDir.getAbsolutePath());
                        Runtime.setProperty(Runtime.Property.TLS_VERSION_MINOR_LOW, 0);
                        Runtime.setProperty(Runtime.Property.TLS_VERSION_MINOR_HIGH, 2);
                        initialized = true;
                    }

                }
                catch (NoClassDefFoundError ncdf) {
                    Log.e(TAG, "ExceptionInInitializerError " + ncdf.getLocalizedMessage());
                    initialized = false;
                }
                catch (ExceptionInInitializerError eiie) {
                    Log.e(TAG, "ExceptionInInitializerError " + eiie.getLocalizedMessage());
                    initialized = false;
                }
                catch (NullPointerException npe) {
                    Log.e(TAG, "Runtime Error: " + npe.getLocalizedMessage());
                    initialized = false;
                }
                catch (ErrorCodeException exc3)
                {
                    Log.e(TAG, "wasabi runtime Error: " + exc3.getLocalizedMessage());

                    initialized = false;

                    Log.exception(exc3);
                }
                catch (Exception exc1)
                {
                    Log.e(TAG, "Java exception while initializing wasabi runtime: " + exc1.getMessage());
                    initialized = false;
                    Log.exception(exc1);
                }
                catch (VerifyError exc1)
                {
                    Log.e(TAG, "Java exception while initializing wasabi runtime: " + exc1.getMessage());
                    initialized = false;
                }

            }
            // Personalizes the device when it is not personalized yet
            getCapability();
        }
    }

    private static File downloadPersonalizationFile(String personalizationUrl)
            throws IOException
    {
        URL url = new URL(personalizationUrl);
        Log.v(TAG, "downloadPersonalizationToken");

        SSLContext sslContext = null;

        Log.d(TAG,"Non-Emulator version");

        if (Constants.USE_CERTIFICATE_PINNING) {
            TrustManagerFactory trustManagerFactory = null;
            trustManagerFactory = CertificateKeyManager.getTrustManagerFactory();
            try {
                sslContext = SSLContext.getInstance(decodeString(new int[]{0,3,0,0},false,"\0\0\u0001").intern());
                sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            } catch (NoSuchAlgorithmException e) {
                Log.exception(e);
            } catch (KeyManagementException e) {
                Log.exception(e);
            }
        }

        HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        urlConnection.setReadTimeout(30000);
        urlConnection.setUseCaches(false);
        if (Constants.USE_CERTIFICATE_PINNING) {
            int i = counterA + 33;
            counterB = i % 128;
            if (i % 2 != 0) {
                int trap = 46 / 0;
            }

            if (sslContext != null) {
                urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            }
        }
        int responseCode = urlConnection.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            Log.e(TAG, "Error ResponseCode " + responseCode);
            urlConnection.disconnect();
            return null;
        }

        File outputFile = new File(DeviceInfo.getAppPrivatePath(), "a.dat");

        try (InputStream inputStream = urlConnection.getInputStream();
                OutputStream outputStream = new FileOutputStream(outputFile)) {
            byte buffer[] = new byte[1000];
            int size = 0;

            while ((size = inputStream.read(buffer)) != -1) {
                counterB = (counterA + 87) % 128;
                outputStream.write(buffer, 0, size);
            }

            outputStream.flush();
        } finally {
            urlConnection.disconnect();
        }

        int i = counterB + 27;
        counterA = i % 128;
        if (i % 2 != 0) {
            return outputFile;
        }
        throw null;
    }

    private static String personalize(String personalizationUrl)
    {
        String statusTH = "";
        boolean status = true;
        boolean completed = false;
        Engine drmEngine = null;
        try
        {
            if (initialized)
            {
                drmEngine = new Engine();
                if (drmEngine.isPersonalized())
                {
                    Log.d(TAG, "Device already personalized");
                    status = false;
                }
                else
                {
                    Log.d(TAG, "Device not personalized");
                    File persoInputFile = downloadPersonalizationFile(personalizationUrl);
                    if (persoInputFile != null)
                    {
                        Log.v(TAG, "Personalization File Downloaded " + persoInputFile.getAbsolutePath());
                        drmEngine.personalize("<PersonalizationToken xmlns='" +
                                "http://www.intertrust.com/" +
                                "sushi/schemas/" +
                                "personalization/offline'>" +
                                "<Url>file://" +
                                persoInputFile.getAbsolutePath() +
                                "</Url>" +
                                "<BusinessToken/>" +
                                "</PersonalizationToken>");

                        boolean deleteSucess = persoInputFile.delete();
                        Log.i(TAG, "Personalization complete" + deleteSucess);
                        status = false;
                    }
                    else
                    {
                        counterA = (counterB + 105) % 128;
                        Log.e(TAG, "Error in downloading personalization key file..");
                        status = true;
                    }
                }
            }
            completed = true;
        }
        catch (ErrorCodeException e)
        {
            Log.e(TAG, "ErrorCodeException occurred while DRM playback");
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception occurred while DRM playback");
        }
        finally
        {
            if (drmEngine != null) {
                drmEngine.destroy();
            }
        }
        if (completed && drmEngine != null) {
            int i = counterA + 77;
            counterB = i % 128;
            if (i % 2 != 0) {
                int trap = 27 / 0;
            }
        }
        if (status) {
            counterA = (counterB + 3) % 128;
            statusTH = "none";
        }
        else{
            statusTH = "bt";
        }
        return statusTH;
    }

    private static void stopProxy()
            throws ErrorCodeException
    {
        int i = counterB + 57;
        counterA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        if (playlistProxy != null)
        {
            int j = counterA + 39;
            counterB = j % 128;
            if (j % 2 != 0) {
                playlistProxy.stop();
                playlistProxy = null;
                throw null;
            }
            playlistProxy.stop();
            playlistProxy = null;
        }
    }

    public static synchronized WasabiDrmProvider getInstance()
    {
        int i = counterA + 89;
        counterB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        if (instance == null)
        {
            instance = new WasabiDrmProvider();
            counterB = (counterA + 27) % 128;
        }
        return instance;
    }

    public static void initSourceChars()
    {
        sourceChars = new char[] { '*', 'P', 'O' };
    }

    private static String buildPersonalizationUrl()
    {
        String url = "https://" + HostNameManager.getAirServerHostName() + "/inflight/services/pers?";

        url = url + "uid=" + DeviceInfo.getDeviceID();

        url = url + "&device_type=android";

        int i = counterB + 11;
        counterA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return url;
    }

    @Override
    public void close()
    {
        int i = counterB + 21;
        counterA = i % 128;
        if (i % 2 == 0) {
            Log.v(TAG, "Closing marlin DRM provider....");
            throw null;
        }
        Log.v(TAG, "Closing marlin DRM provider....");
        try
        {
            if (playlistProxy != null) {
                stopProxy();
            }
        }
        catch (ErrorCodeException exc1)
        {
            Log.exception(exc1);
            return;
        }
        counterB = (counterA + 93) % 128;
    }

    @Override
    public synchronized String createMediLocation(String mediAuthIn)
    {
        synchronized (lock)
        {
            if (!initialized)
            {
                Log.e(TAG, "wasabi runtime is not initialized.");
                return "";
            }
        }
        if (playlistProxy != null) {
            try
            {
                Log.d(TAG, "Proxy already running. Stopping it first..");
                stopProxy();
            }
            catch (ErrorCodeException e)
            {
                Log.e(TAG, "Failed to stop previous playlist proxy: " + e.getMessage());
                return "";
            }
        }
        String inputUrl = mediAuthIn;
        String url = "";
        try
        {
            PlaylistProxy.MediaSourceParams streamParams = new PlaylistProxy.MediaSourceParams();

            PlaylistProxy.MediaSourceType mediaType = PlaylistProxy.MediaSourceType.HLS;

            playlistProxy = new PlaylistProxy();
            playlistProxy.start();

            streamParams.durationSeconds = 0;
            streamParams.bitrateBitsPerSecond = 0;
            streamParams.language = "";

            url = playlistProxy.makeUrl(inputUrl, mediaType, streamParams);
            Log.v(TAG, "Proxy url created...");
        }
        catch (ErrorCodeException e)
        {
            Log.e(TAG, "Failed to start playlist proxy: " + e.getMessage());
        }
        return url;
    }

    @Override
    public void destroyMediaLocation(String location)
    {
        Log.v(TAG, "Destroying proxy...");
        synchronized (lock)
        {
            if (!initialized)
            {
                Log.e(TAG, "wasabi runtime is not initialized.");
                return;
            }
        }
        try
        {
            stopProxy();
        }
        catch (ErrorCodeException e)
        {
            Log.e(TAG, "Failed to stop playlist proxy: " + e.getMessage());
        }
    }

    @Override
    public String getCapability()
    {
        String capability = "none";
        Engine drmEngine = null;
        synchronized (lock)
        {
            if (!initialized)
            {
                Log.e(TAG, "Wasabi runtime are not initialized.");
                return capability;
            }
        }
        try
        {
            drmEngine = new Engine();
            if (!drmEngine.isPersonalized())
            {
                String url = buildPersonalizationUrl();
                capability = personalize(url);
            }
            else
            {
                capability = "bt";
                Log.d(TAG, "Device is already personalized...");
            }
        }
        catch (ErrorCodeException e)
        {
            capability = "none";
            Log.e(TAG, "Error in getting capability " + e.getMessage());
        }
        finally
        {
            if (drmEngine != null) {
                drmEngine.destroy();
            }
        }

        return capability;
    }

    // Rebuilds a string from the character table; the shared decoder state holds the lock and loop position
    private static String decodeString(int[] params, boolean reverse, String flagString)
    {
        byte[] flags = null;
        if (flagString != null) {
            try
            {
                flags = flagString.getBytes("ISO-8859-1");
            }
            catch (UnsupportedEncodingException e)
            {
                throw new RuntimeException(e);
            }
        }
        synchronized (DecoderState.lock)
        {
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];

            char[] data = new char[length];

            System.arraycopy(sourceChars, offset, data, 0, length);

            if (flags != null)
            {
                char[] decoded = new char[length];
                char tempChr = 0;
                DecoderState.position = 0;
                while (DecoderState.position < length)
                {
                    int a = DecoderState.position;
                    if (flags[a] == 1) {
                        decoded[a] = (char) ((data[a] << 1) + 1 - tempChr);
                    } else {
                        decoded[a] = (char) ((data[a] << 1) - tempChr);
                    }
                    tempChr = decoded[a];

                    DecoderState.position = a + 1;
                }
                data = decoded;
            }
            if (rotation > 0)
            {
                char[] copy = new char[length];
                System.arraycopy(data, 0, copy, 0, length);

                System.arraycopy(copy, 0, data, length - rotation, rotation);
                System.arraycopy(copy, rotation, data, 0, length - rotation);
            }
            if (reverse)
            {
                char[] reversed = new char[length];
                DecoderState.position = 0;
                while (DecoderState.position < length)
                {
                    int a = DecoderState.position;
                    reversed[a] = data[length - a - 1];

                    DecoderState.position = a + 1;
                }
                data = reversed;
            }
            if (shift > 0)
            {
                DecoderState.position = 0;
                while (DecoderState.position < length)
                {
                    int a = DecoderState.position;
                    data[a] -= shift;

                    DecoderState.position = a + 1;
                }
            }
            return new String(data);
        }
    }
}
