package app.common;

import android.app.Application;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.MobileCore;
import com.solvilio.data.config.Config;
import com.solvilio.data.config.ConfigurationManager;

/**
 * Runs once the Adobe SDK has started: configures it with the app's launch id from the config.
 */
public final class AdobeStartCallback implements AdobeCallback<Object> {
    private final Application application;

    public AdobeStartCallback(Application application) {
        this.application = application;
    }

    @Override
    public void call(Object value) {
        MobileCore.configureWithAppID(ConfigurationManager.getInstance().getGeneralConfigurationProperty(Config.ADOBE_LAUNCH_ID));
    }
}
