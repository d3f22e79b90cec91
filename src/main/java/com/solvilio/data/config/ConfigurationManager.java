/*
 * Holds the app's current Config and keeps it refreshed. The constructor loads the JSON cached in
 * the key-value store, falls back to the bundled config.json asset when the cache is missing or
 * fails validation, and then registers for bus events. InitializationFinishedEvent triggers one
 * server fetch and a timer that refetches at the accelerated interval of 1 minute; after the first
 * valid server response, the timer is rebuilt with the interval from general configuration. Valid
 * asset and server configs are written to the cache, and server ones are announced with
 * ConfigurationChangedEvent. The public getters read sections of whichever Config is current.
 */
package com.solvilio.data.config;

import com.solvilio.api.ApiClient;
import com.solvilio.event.ConfigurationChangedEvent;
import com.solvilio.event.InitializationFinishedEvent;
import com.solvilio.exceptions.SolvilioRuntimeException;
import com.solvilio.model.Airport;
import com.solvilio.model.retail.Region;

import app.core.platform.AssetReader;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.data.json.Json;
import shared.app.data.storage.KeyValueStore;
import app.core.platform.network.NetworkMonitor;
import app.core.util.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigurationManager implements Serializable
{
	/**
	 * Holds the last accepted config as Gson JSON; it is written after each server or asset config
	 * passes validation.
	 */
	public static final String CONFIGURATION_CACHE_KEY = "~ContentConfigurationKey~";
	public static final String CONFIG_FILE_NAME        = "config.json";

	/**
	 * Reload period in minutes until a server config is accepted; it is parsed by the same code as
	 * the server value.
	 */
	public static String ACCELERATED_CONFIG_RELOAD_INTERVAL_FOR_OFFLINE = "1";

	public static ConfigurationManager instance;
	/**
	 * Inside this class only validateAndSetConfiguration assigns it, so it holds the last config
	 * whose isValid returned true.
	 */
	public        Config               config                   = null;
	public        Disposable           serverConfigDisposable   = null;
	/**
	 * False selects the 1-minute interval and true the server-configured one; it is flipped to
	 * true once, under the instance lock.
	 */
	public        boolean              configUpdatedFromServer  = false;

	/**
	 * Singleton constructor.
	 */
	public ConfigurationManager()
	{
		// Loading runs before bus registration, so no event handler can reach an instance whose
		// config is unset.
		loadValidateAndSetCachedConfiguration();
		EventBusWrapper.bus.register(this);
	}

	private void fetchConfigurationFromServer()
	{
		// Offline ticks are skipped without queuing anything; the next tick is the retry.
		if (NetworkMonitor.INSTANCE.isConnected())
		{
			ApiClient.getInstance().getInitializationApi().getAppConfiguration()
					.subscribeOn(Schedulers.io())
					.observeOn(Schedulers.io())
					.subscribe(
							new Consumer<Config>()
							{
								@Override
								public void accept(Config config)
								{
									// This call also replaces the config field; a null or invalid
									// response is dropped, leaving field and cache unchanged.
									if (validateAndSetConfiguration(config))
									{
										updateConfigurationInCache(config);
										EventBusWrapper.bus.post(new ConfigurationChangedEvent());

										// Once the config is updated from the server, cancel the accelerated reload
										// disposable and create a new disposable with the longer reload interval
										synchronized (ConfigurationManager.this)
										{
											if (!configUpdatedFromServer)
											{
												configUpdatedFromServer = true;
												// The flag is set first because
												// observeServerConfigAtFixedRate reads it to pick
												// the interval.
												serverConfigDisposable.dispose();
												serverConfigDisposable = observeServerConfigAtFixedRate();
											}
										}
									}
								}
							}, new Consumer<Throwable>()
							{
								@Override
								public void accept(Throwable throwable) throws Exception
								{
									Logger.INSTANCE.logError("sampleair.Config", "Error fetching app configuration from server");
								}
							});
		}
	}

	/**
	 * Before a server success this parses "1"; afterwards it parses the general property, so "30"
	 * gives 30 and a non-integer such as "abc" gives 90.
	 */
	private int getAppConfigurationReloadMinutesInterval()
	{
		String configReloadIntervalString = configUpdatedFromServer ? getGeneralConfigurationProperty("appConfigurationReloadIntervalMinutes")
				: ACCELERATED_CONFIG_RELOAD_INTERVAL_FOR_OFFLINE;
		try
		{
			return Integer.parseInt(configReloadIntervalString);
		}
		catch (NumberFormatException e)
		{
			return 90;
		}
	}

	private Config getConfig()
	{
		return config;
	}

	/**
	 * Check and create share the class lock, so concurrent first calls build one instance; if the
	 * constructor throws, instance stays null and the next call retries.
	 */
	public static ConfigurationManager getInstance()
	{
		synchronized (ConfigurationManager.class)
		{
			if (instance == null)
			{
				instance = new ConfigurationManager();
			}

			return instance;
		}
	}

	public AEMConfig getAEMConfig()
	{
		return getConfig().getAemConfig();
	}

	public ApiAccessConfig getApiAccessConfiguration()
	{
		return getConfig().getApiAccessConfig();
	}

	public CheckInConfiguration getCheckInConfiguration()
	{
		return getConfig().getMciConfiguration();
	}

	public String getConfiguredUrl(String keyName)
	{
		return getUrlConfig().getLocalizedUrl(keyName);
	}

	/** The configured URL of a key, as the screens read it from the class. */
	@SuppressWarnings("unchecked")
	public static <T> T get(String keyName)
	{
		// Unchecked cast of a String: a caller expecting another type gets a ClassCastException
		// where it uses the result.
		return (T) getInstance().getConfiguredUrl(keyName);
	}

	public static String getString(String keyName)
	{
		return getInstance().getConfiguredUrl(keyName);
	}

	public DCIConfiguration getDCIConfiguration()
	{
		return getConfig().getDciConfiguration();
	}

	public EmergencyHelpMenu getEmergencyHelpMenu()
	{
		return getConfig().getEmergencyHelpMenu();
	}

	public EmergencySplash getEmergencySplashConfig()
	{
		return getConfig().getEmergencySplash();
	}

	public LocalizedConfigContent getEntryRequirementsNotification()
	{
		return getConfig().getEntryRequirementsNotification();
	}

	public FeatureFlagsConfig getFeatureFlagsConfig()
	{
		return getConfig().getFeatureFlagsConfig();
	}

	public String getGeneralConfigurationPhoneNumber(String key)
	{
		return getConfig().getGeneralConfiguration().get(key).replace("tel:", "");
	}

	public String getGeneralConfigurationProperty(String key)
	{
		return getConfig().getGeneralConfiguration().get(key);
	}

	public IfeConfiguration getIfeConfiguration()
	{
		return getConfig().getIfeConfig();
	}

	public MedalliaConfig getMedalliaConfig()
	{
		return getConfig().getMedalliaConfig();
	}

	public MilestoneConfig getMilestoneConfig()
	{
		return getConfig().getMilestoneConfig();
	}

	public PlusgradeConfig getPlusgradeConfig()
	{
		return getConfig().getPlusgradeConfig();
	}

	public PrCardConfig getPrCardConfig()
	{
		return getConfig().getPrCardConfig();
	}

	public ProfileConfig getProfileConfig()
	{
		return getConfig().getProfileConfig();
	}

	private Config loadConfigurationFromCache()
	{
		String jsonString = KeyValueStore.INSTANCE.get(CONFIGURATION_CACHE_KEY);

		try
		{
			// A missing entry and unparsable JSON both give null, which the caller answers by
			// loading the asset.
			return jsonString != null ? Json.getGson().fromJson(jsonString, Config.class) : null;
		}
		catch (JsonParseException e)
		{
			Logger.INSTANCE.logError("sampleair.Data", "Cached config could not be parsed. Loading default content config from assets.");
			return null;
		}
	}

	private Config loadDefaultConfigurationFromAssets()
	{
		String jsonString = AssetReader.INSTANCE.readAsset(CONFIG_FILE_NAME);

		return Json.getGson().fromJson(jsonString, Config.class);
	}

	/**
	 * A valid cached config is used as is; a missing or invalid one is replaced, in memory and in
	 * the cache, by the asset version.
	 */
	private void loadValidateAndSetCachedConfiguration()
	{
		//We assume that local version is not going to be up to date with server so we should refresh more often.
		configUpdatedFromServer = false;

		Config cachedConfiguration = loadConfigurationFromCache();
		if (cachedConfiguration != null)
		{
			if (!validateAndSetConfiguration(cachedConfiguration))
			{
				Logger.INSTANCE.logError("sampleair.Data", "Loaded config from cache was invalid, see validation errors reported earlier in log! Loading default content config from assets.");
				updateConfigurationInCache(loadValidateAndSetDefaultConfigurationFromAssets());
			}
		}
		else
		{
			updateConfigurationInCache(loadValidateAndSetDefaultConfigurationFromAssets());
		}
	}

	private Config loadValidateAndSetDefaultConfigurationFromAssets()
	{
		Config defaultConfiguration = loadDefaultConfigurationFromAssets();
		if (validateAndSetConfiguration(defaultConfiguration))
		{
			return defaultConfiguration;
		}
		else
		{
			// The asset is the last fallback, so failure here aborts construction.
			throw new SolvilioRuntimeException("Loaded local content config was invalid, see validation errors reported earlier in log!");
		}
	}

	private Disposable observeServerConfigAtFixedRate()
	{
		// Read once; the timer keeps this interval until disposed, and the first tick comes one
		// full interval after subscribing.
		long interval = getAppConfigurationReloadMinutesInterval();

		return Observable.interval(interval, interval, TimeUnit.MINUTES, Schedulers.computation())
				.observeOn(Schedulers.computation())
				.subscribeOn(Schedulers.computation())
				.subscribe(
						new Consumer<Long>()
						{
							@Override
							public void accept(Long tick)
							{
								fetchConfigurationFromServer();
							}
						},
						new Consumer<Throwable>()
						{
							@Override
							public void accept(Throwable throwable) throws Exception
							{
								Logger.INSTANCE.logException("sampleair.Config", "Error calling config reload on interval", throwable);
							}
						});
	}

	/**
	 * True if url contains any full variant from UrlConfig.getUrls: base "B" with paths
	 * {"en":"/help"} matches a url containing "B/help", while an unknown key gives an empty map
	 * and false.
	 */
	public boolean matchesUrl(String keyName, String url)
	{
		Map<String, String> configUrls = getConfig().getUrlConfig().getUrls(keyName);

		Set<String> keys = configUrls.keySet();
		for (String key : keys)
		{
			if (url.contains(configUrls.get(key)))
			{
				return true;
			}
		}

		return false;
	}

	public LocalizedConfigContent getTripDetailAdvisoryBanner()
	{
		return getConfig().getTripDetailAdvisoryBanner();
	}

	public TimeoutConfig getTimeoutConfig()
	{
		return getConfig().getTimeoutConfig();
	}

	public UrlConfig getUrlConfig()
	{
		return getConfig().getUrlConfig();
	}

	public WebViewConfig getWebViewConfig()
	{
		return getConfig().getWebViewConfig();
	}

	private void updateConfigurationInCache(Config newConfig)
	{
		// Stamps the same object the callers just set as the config field, then serializes it.
		newConfig.setLastUpdateTimeToNow();
		KeyValueStore.INSTANCE.put(CONFIGURATION_CACHE_KEY, Json.getGson().toJson(newConfig));
	}

	private boolean validateAndSetConfiguration(Config configToValidate)
	{
		if (configToValidate != null && configToValidate.isValid())
		{
			this.config = configToValidate;
			return true;
		}

		return false;
	}

	public ShapeSecurityConfig getShapeSecurityConfig()
	{
		return getConfig().getShapeSecurityConfig();
	}

	public List<Region> getRegions()
	{
		return getConfig().getRegions();
	}

	public Region getRegion(Airport airport)
	{
		// Returns the first region in list order whose identifiers include the airport's region,
		// or null when none match.
		for (Region region : getRegions())
		{
			if (Arrays.asList(region.getIdentifiers()).contains(airport.getRegion()))
			{
				return region;
			}
		}

		return null;
	}

	public SsoConfiguration getSsoConfiguration()
	{
		return getConfig().getSsoConfiguration();
	}

	/**
	 * ASYNC mode runs this on a background thread. Holding the lock makes the first fetch's
	 * callback wait to swap the timer until serverConfigDisposable is assigned here.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventMainThread(InitializationFinishedEvent event)
	{
		synchronized (this)
		{
			fetchConfigurationFromServer();
			serverConfigDisposable = observeServerConfigAtFixedRate();
		}

	}
}
