/*
 * Checks how ConfigurationManager picks its configuration: a cached copy that no longer parses
 * gives way to the bundled file. After start-up, the copy in Start.airline()'s store replaces the
 * bundled one. The second test starts the app's initialization by posting a
 * StartInitializationEvent on the shared event bus, then waits for a ConfigurationChangedEvent
 * before reading the manager.
 */
package com.solvilio.data.config;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvilio.Start;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.ConfigurationChangedEvent;
import com.solvilio.event.StartInitializationEvent;

import shared.app.data.storage.KeyValueStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Once the app's start-up has finished, the configuration manager takes the app configuration that the airline's services hold. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationManagerTest {
    /**
     * Written by the event bus on a background thread and polled by the test thread, hence
     * volatile.
     */
    private volatile boolean changed;

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ConfigurationChangedEvent event) {
        changed = true;
    }

    /** A cached configuration that no longer parses gives way to the bundled one. */
    @Test public void anUnreadableCachedConfigurationFallsBackToTheBundledOne() {
        ConfigurationManager kept = ConfigurationManager.getInstance();
        KeyValueStore.INSTANCE.put(ConfigurationManager.CONFIGURATION_CACHE_KEY, "{\"generalConfiguration\": [");
        // Clearing the singleton makes the next getInstance build a manager that reads the broken
        // cache.
        ConfigurationManager.instance = null;
        try {
            assertNotNull(ConfigurationManager.getInstance().getFeatureFlagsConfig());
        } finally {
            // The manager made here is taken off the bus and the earlier one is restored, so later
            // tests see the singleton as before.
            if (ConfigurationManager.instance != null) EventBusWrapper.bus.unregister(ConfigurationManager.instance);
            ConfigurationManager.instance = kept;
        }
    }

    @Test public void theAppTakesTheConfigurationOfItsServices() throws Exception {
        // the services' file has a trip advisory banner, which the bundled config.json lacks
        String banner = Start.airline().getStore().read("appConfiguration").getAsJsonObject()
                .getAsJsonObject("tripDetailAdvisoryBanner").getAsJsonObject("title").get("en").getAsString();
        Start.online();
        EventBusWrapper.bus.register(this);
        // Posted sticky so that a subscriber registering after the post still receives it.
        EventBusWrapper.bus.postSticky(new StartInitializationEvent(42));
        await(() -> changed);
        EventBusWrapper.bus.unregister(this);
        assertTrue("no ConfigurationChangedEvent", changed);
        assertEquals(banner, ConfigurationManager.getInstance().getTripDetailAdvisoryBanner().getLocalizedTitle());
    }
}
