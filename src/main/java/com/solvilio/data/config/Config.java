/*
 * Holds the app's configuration as public fields plus a set of key strings, and decides whether a
 * loaded instance is complete enough to use. isValid runs every section check in turn and logs
 * each section that fails. For the general map and the URL configuration, it hands the
 * key-presence checks to two private helpers that walk fixed lists of the key constants. Two
 * getters, for milestones and regions, build built-in defaults when nothing usable was loaded and
 * store them back in the fields. Calling getRegions can therefore change what a later isValid
 * sees. The other getters return the fields' own objects, not copies.
 */
package com.solvilio.data.config;

import com.solvilio.model.BaseModel;
import com.solvilio.model.profile.MilestoneRange;
import com.solvilio.model.retail.Region;

import app.core.util.Logger;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * All fields are public, so any code can assign them directly; the getters add no behaviour except
 * the two that fill in defaults.
 */
public class Config extends BaseModel {

    /**
     * Each constant is a key name, not a configured value; for generalConfiguration, a plain Map,
     * the lookup needs the quoted text exactly, case included, so mixed styles such as
     * "ADS2BaseURL" and "adobeLaunchId" must match the incoming data as written.
     */
    public static final String ADOBE_LAUNCH_ID = "adobeLaunchId";
    public static final String ADS2_BASE_URL = "ADS2BaseURL";
    /**
     * The value ends in an underscore, so it is a prefix for building keys rather than a whole
     * key; no check in this class requires any key built from it.
     */
    public static final String AIRCRAFT_TYPE_LEARN_MORE_PREFIX = "aircraftTypeLearnMore_";
    public static final String APP_FEATURE_EQUIVALENT_BOOKING = "appFeatureEquivalentBooking";
    public static final String APP_FEATURE_EQUIVALENT_CHECKIN = "appFeatureEquivalentCheckin";
    public static final String APP_FEATURE_EQUIVALENT_FLIGHT_STATUS = "appFeatureEquivalentFlightStatus";
    public static final String APP_FEATURE_EQUIVALENT_TRIPS = "appFeatureEquivalentTrips";
    public static final String APP_VERSION_DEPRECATED_WARNING_INTERVAL_MINUTES_PROPERTY = "appVersionDeprecatedWarningIntervalMinutes";
    public static final String BOOK_AUTO_URL = "bookingMenuCars";
    public static final String BOOK_FLIGHTS_URL = "bookingMenuFlightsWebseal";
    public static final String BOOK_VACATIONS_URL = "bookingMenuVacations";
    public static final String CLOUDINARY_CLOUD_NAME = "CloudinaryCloudName";
    public static final String CLOUDINARY_URL = "CloudinaryURL";
    public static final String CMS_CONTENT_URL_BAGGAGE_CARRY_ON = "cmsBaggageCarryOn";
    public static final String CMS_CONTENT_URL_BAGGAGE_CHECKED = "cmsBaggageChecked";
    public static final String CMS_CONTENT_URL_CHECKIN_TIMES = "cmsCheckinTimes";
    public static final String CMS_CONTENT_URL_DELAY_REASON = "delayReason";
    public static final String CMS_CONTENT_URL_FLIGHT_INTERRUPTION_REASONS = "flightInterruptionReasons";
    public static final String CMS_CONTENT_URL_IDENTIFICATION = "cmsIdentification";
    public static final String CMS_CONTENT_URL_GOLD_BENEFITS = "cmsGoldBenefits";
    public static final String CMS_CONTENT_URL_LEGAL_INFORMATION = "cmsLegalInformation";
    public static final String CMS_CONTENT_URL_PLATINUM_BENEFITS = "cmsPlatBenefits";
    public static final String CMS_CONTENT_URL_PRIVACY_POLICY = "cmsPrivacyPolicy";
    public static final String CMS_CONTENT_URL_REWARD_BENEFITS = "cmsRewardBenefits";
    public static final String CMS_CONTENT_URL_REWARDS_LEGAL = "cmsRewardsLegal";
    public static final String CMS_CONTENT_URL_REWARDS_PARTNERS = "cmsRewardsPartners";
    public static final String CMS_CONTENT_URL_SCREENING = "cmsScreening";
    public static final String CMS_CONTENT_URL_SERVICE_FEES = "cmsServiceFees";
    public static final String CMS_CONTENT_URL_SILVER_BENEFITS = "cmsSilverBenefits";
    public static final String CMS_CONTENT_URL_TERM_OF_USE = "cmsTermsOfUse";
    public static final String CMS_CONTENT_URL_TRAVEL_ADVISORY = "cmsTravelAdvisory";
    public static final String CMS_CONTENT_URL_WJ_REWARDS_TERMS = "cmsWjRewardsTerms";
    public static final String CONFIGURATION_RELOAD_INTERVAL_MINUTES = "appConfigurationReloadIntervalMinutes";
    public static final String CONTACT_GOLD_INTERNATIONAL_NUMBER = "ContactGoldInternationalNumber";
    public static final String CONTACT_GOLD_LEVEL_STRING = "ContactGoldLevelString";
    public static final String CONTACT_PLATINUM_BAGGAGE_INTERNATIONAL_NUMBER = "ContactPlatinumBaggageInternationalNumber";
    /**
     * The constant names and their strings differ here: the baggage and general toll-free
     * constants map to "ContactPlatinumBaggageString" and "ContactPlatinumLevelString", and only
     * the quoted strings are used in lookups.
     */
    public static final String CONTACT_PLATINUM_BAGGAGE_TOLL_FREE_NUMBER = "ContactPlatinumBaggageString";
    public static final String CONTACT_PLATINUM_GENERAL_INTERNATIONAL_NUMBER = "ContactPlatinumInternationalNumber";
    public static final String CONTACT_PLATINUM_GENERAL_TOLL_FREE_NUMBER = "ContactPlatinumLevelString";
    public static final String CONTACT_RESERVATIONS_STRING = "ContactReservationsString";
    public static final String CONTENT_DATA_SERVICE = "contentDataService";
    public static final String CONTACT_US_URL = "cmsContactUs";
    /**
     * DEALS_BANNER_URL, DYNAMIC_PACKAGING_PHONE_NUMBER, the two HOLD_FARE keys,
     * CMS_CONTENT_URL_DELAY_REASON, CMS_CONTENT_URL_REWARDS_LEGAL, UNITED_KINGDOM_AIRPORT_CODES
     * and the aircraft prefix appear in neither required list, so isValid passes whether or not
     * they are present.
     */
    public static final String DEALS_BANNER_URL = "dealsBanner";
    public static final String DYNAMIC_PACKAGING_PHONE_NUMBER = "DynamicPackagingPhoneNumber";
    public static final String FACEBOOK_HOME_PAGE_URL = "facebookHomePageUrl";
    public static final String FACEBOOK_MESSENGER_INSTALL_URL = "facebookMessengerInstallUrl";


    public static final String FACEBOOK_MESSENGER_PACKAGE = "facebookMessengerPackage";
    public static final String FACEBOOK_NUMBERED_PAGE_URL = "facebookNumberedPageUrl";
    public static final String FINGERPRINT_ENABLED = "fingerPrintEnabled";
    public static final String FORGOT_CREDENTIALS_URL = "forgotCredentials";
    public static final String FULL_SITE_URL = "fullSiteUrl";
    public static final String GLOBAL_ENTRY_CARD_OFFICIAL_INFORMATION_URL = "globalEntryCardOfficialInformationUrl";
    public static final String GOOGLE_PLAY_MARKET_LINK = "googlePlayMarketLink";
    public static final String GOOGLE_PLAY_WEB_LINK = "googlePlayWebLink";
    public static final String GROUP_BOOKING_QUOTE_FORM = "groupBookingQuoteForm";
    public static final String HOCKEY_APP_ID = "hockeyAppId";
    public static final String HOLD_FARE_PAY_FARE_URL = "holdFarePayFare";
    public static final String HOLD_FARE_TERMS_URL = "holdFareTerms";
    public static final String INFLIGHT_MENU_URL = "inflightMenuUrl";
    public static final String LIMITED_COUPON_BOOKING_URL = "limitedCouponBookingUrl";
    public static final String MANAGE_TRIPS_CANCEL = "manageTripsCancel";
    public static final String MANAGE_TRIPS_CHANGE = "manageTripsChange";
    public static final String MANAGE_TRIPS_GUESTS = "manageTripsGuests";
    public static final String MANAGE_TRIPS_SEATS = "manageTripsSeats";
    public static final String MAX_SAVED_FLIGHT_STATUS_DEPARTURE_AGE_DAYS_PROPERTY = "maxSavedFlightStatusDepartureAgeDays";
    public static final String MEAL_MENU_URL = "mealMenuUrl";
    public static final String MEAL_PRE_PURCHASE_URL = "mealPrePurchaseUrl";
    public static final String NEXUS_OFFICIAL_INFORMATION_URL = "nexusOfficialInformationUrl";
    public static final String PROFILE_VALUES_BASE_URL = "profileValuesBaseUrl";
    public static final String REDRESS_NUMBER_OFFICIAL_INFORMATION_URL = "redressNumberOfficialInformationUrl";
    public static final String RETAILURL = "retailUrl";
    public static final String REWARDS_SUPPORT_EMAIL_ADDRESS = "rewardsSupportEmailAddress";
    public static final String SENTRI_OFFICIAL_INFORMATION_URL = "sentriOfficialInformationUrl";
    public static final String SERVER_HOST_PROPERTY = "serverHost";
    public static final String TRAVEL_INSURANCE_URL = "bookingMenuInsurance";
    public static final String TSA_PRECHECK_OFFICIAL_INFORMATION_URL = "tsaPreCheckOfficialInformationUrl";
    public static final String TWITTER_HOME_PAGE_URL = "twitterHomePageUrl";
    public static final String TWITTER_USER_ID_URL = "twitterUserIdUrl";
    public static final String UNITED_KINGDOM_AIRPORT_CODES = "unitedKingdomAirportCodes";
    public static final String SOLVILIO_MESSENGER_CHAT_URL = "solvilioMessengerChatUrl";
    /**
     * isValid checks it by name through its own containsKey against the URL key list, after first
     * rejecting a null instance.
     */
    public UrlConfig urlConfig;

    public DCIConfiguration dciConfiguration;

    public CheckInConfiguration mciConfiguration;

    /**
     * isValid never checks emergencySplash, emergencyHelpMenu, the two LocalizedConfigContent
     * fields, prCardConfig, milestoneConfig, shapeSecurityConfig or webviewConfig, so each may be
     * null in an instance that passes.
     */
    public EmergencySplash emergencySplash;

    public EmergencyHelpMenu emergencyHelpMenu;

    /**
     * Only tested for null; isValid accepts any date.
     */
    public Date minimumLastUpdateDateTimeForAllContent;

    public LocalizedConfigContent entryRequirementsNotification;

    public LocalizedConfigContent tripDetailAdvisoryBanner;

    /**
     * isValid needs at least one element and a non-null display-name resource id on every element;
     * getRegions replaces a null or empty list with defaults.
     */
    public ArrayList<Region> regions;

    public AEMConfig aemConfig;

    /**
     * Only key presence is checked, so a required key mapped to null or an empty string still
     * passes validation.
     */
    public Map<String, String> generalConfiguration;

    public IfeConfiguration IfeConfig;

    public ApiAccessConfig apiAccessConfig;

    public SsoConfiguration ssoConfig;

    public ProfileConfig profileConfig;

    public TimeoutConfig timeoutConfig;

    public PrCardConfig prCardConfig;

    public MedalliaConfig medalliaConfig;

    public FeatureFlagsConfig featureFlagsConfig;

    public PlusgradeConfig plusgradeFeatureConfig;

    /**
     * Not validated; getMilestoneConfig fills it with a default instance when it is null.
     */
    public MilestoneConfig milestoneConfig;

    public ShapeSecurityConfig shapeSecurityConfig;

    public WebViewConfig webviewConfig;


    /**
     * Ensure all secondary models are also valid
     */
    @Override
    public boolean isValid() {
        // Starts true and is only ever cleared, and no branch returns early, so every section is
        // checked and logged in one pass; the result is true only when all sections pass.
        boolean valid = true;
        if (minimumLastUpdateDateTimeForAllContent == null) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "Config for \"minimumLastUpdateDateTimeForAllContent\" not supplied");
        }
        // These are null tests only, so any non-null value passes, unlike the blank checks used
        // for the IFE values below.
        if (mciConfiguration == null
                || mciConfiguration.getLanguage() == null
                || mciConfiguration.getMobileCheckinUrl() == null
                || mciConfiguration.getMciSessionToken() == null
                || mciConfiguration.getMciQuitToken() == null) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "mciConfiguration invalid");
        }
        if (dciConfiguration == null
                || dciConfiguration.getCheckinUrl() == null
                || dciConfiguration.getCheckinApiBaseUrl() == null) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "dciConfiguration invalid");
        }
        // Order matters: the null test short-circuits before the helper, which reads the map
        // without a null guard; an empty map is rejected by the size test before the key loop
        // runs.
        if (generalConfiguration == null || generalConfiguration.size() == 0 || !doAllGeneralConfigParamsExist()) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "generalConfiguration invalid");
        }
        if (regions == null || regions.size() == 0) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "regions are missing");
        } else {

            // Only this failure adds no log line of its own: a missing list is logged, but an
            // element without a display-name resource id just clears valid.
            for (Region region : regions) {
                if (region.getDisplayNameResourceId() == null) {
                    valid = false;
                }
            }
        }
        // The null test must come first, because doAllUrlConfigurationsExist calls
        // urlConfig.containsKey without its own guard.
        if (urlConfig == null || !doAllUrlConfigurationsExist()) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "Required urls are missing");
        }

        // Each IFE value must pass StringUtils.isBlank, a stricter test than the plain null
        // checks used for the mci and dci values above.
        if (IfeConfig == null
                || StringUtils.isBlank(IfeConfig.getIfeDomain())
                || StringUtils.isBlank(IfeConfig.getIfeSSID())
                || StringUtils.isBlank(IfeConfig.getIfeUrl())
                || StringUtils.isBlank(IfeConfig.getIsIfeEnabled())) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "ifeConfig invalid");
        }

        // Requires a non-null array with at least one element; the elements themselves are not
        // inspected here.
        if (apiAccessConfig == null
                || apiAccessConfig.getApiAccessConfigItems() == null
                || apiAccessConfig.getApiAccessConfigItems().length == 0) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "apiAccessConfig invalid");
        }

        // From here on, each section is only tested for null; nothing inside it is inspected.
        if (profileConfig == null) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "profileConfig invalid");
        }

        if(timeoutConfig == null){
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "timeoutConfig invalid");
        }

        if (ssoConfig == null) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "ssoConfig invalid");
        }

        if (medalliaConfig == null) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "medalliaConfig invalid");
        }

        if (plusgradeFeatureConfig == null) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "plusgradeConfig invalid");
        }

        if (featureFlagsConfig == null) {
            valid =false;
            Logger.INSTANCE.log("solvilio.Config", "featureFlagsConfig invalid");
        }

        if (aemConfig == null) {
            valid = false;
            Logger.INSTANCE.log("solvilio.Config", "aemConfig invalid");
        }

        return valid;
    }

    /**
     * Returns false at the first required key absent from generalConfiguration, so only that key
     * is logged; for example, with both serverHost and adobeLaunchId missing, only serverHost is
     * reported, because it comes first in the list. Requires a non-null map, which isValid
     * ensures.
     */
    private boolean doAllGeneralConfigParamsExist() {

        // Nineteen keys; adding one here makes every configuration that lacks it invalid, and the
        // list order decides which missing key gets logged.
        final String[] requiredParams = {
                SERVER_HOST_PROPERTY,
                HOCKEY_APP_ID,
                CONFIGURATION_RELOAD_INTERVAL_MINUTES,
                CONTACT_GOLD_LEVEL_STRING,
                CONTACT_GOLD_INTERNATIONAL_NUMBER,
                CONTACT_PLATINUM_GENERAL_TOLL_FREE_NUMBER,
                CONTACT_PLATINUM_GENERAL_INTERNATIONAL_NUMBER,
                CONTACT_PLATINUM_BAGGAGE_TOLL_FREE_NUMBER,
                CONTACT_PLATINUM_BAGGAGE_INTERNATIONAL_NUMBER,
                APP_VERSION_DEPRECATED_WARNING_INTERVAL_MINUTES_PROPERTY,
                CLOUDINARY_CLOUD_NAME,
                CLOUDINARY_URL,
                CONTACT_RESERVATIONS_STRING,
                MAX_SAVED_FLIGHT_STATUS_DEPARTURE_AGE_DAYS_PROPERTY,
                ADS2_BASE_URL,
                FINGERPRINT_ENABLED,
                REWARDS_SUPPORT_EMAIL_ADDRESS,
                FACEBOOK_MESSENGER_PACKAGE,
                ADOBE_LAUNCH_ID
        };

        for (String requiredParam : requiredParams) {
            if (!generalConfiguration.containsKey(requiredParam)) {
                Logger.INSTANCE.log("solvilio.Config", requiredParam + " generalConfiguration property invalid");
                return false;
            }
        }

        return true;
    }

    /**
     * Same first-failure pattern as the general check, but it asks urlConfig through its own
     * containsKey; requires urlConfig non-null, which isValid ensures.
     */
    private boolean doAllUrlConfigurationsExist() {

        // Fifty-three names; the APP_FEATURE_EQUIVALENT keys, CONTENT_DATA_SERVICE and
        // GROUP_BOOKING_QUOTE_FORM are looked up in urlConfig, not generalConfiguration, even
        // though some are not named as URLs.
        final String[] requiredUrls = {

                RETAILURL,
                PROFILE_VALUES_BASE_URL,
                BOOK_AUTO_URL,
                BOOK_FLIGHTS_URL,
                MANAGE_TRIPS_CANCEL,
                MANAGE_TRIPS_CHANGE,
                MANAGE_TRIPS_SEATS,
                MANAGE_TRIPS_GUESTS,
                BOOK_VACATIONS_URL,
                FACEBOOK_HOME_PAGE_URL,
                FACEBOOK_NUMBERED_PAGE_URL,
                FACEBOOK_MESSENGER_INSTALL_URL,
                SOLVILIO_MESSENGER_CHAT_URL,
                FORGOT_CREDENTIALS_URL,
                FULL_SITE_URL,
                LIMITED_COUPON_BOOKING_URL,
                GOOGLE_PLAY_MARKET_LINK,
                GOOGLE_PLAY_WEB_LINK,
                MEAL_MENU_URL,
                MEAL_PRE_PURCHASE_URL,
                TWITTER_HOME_PAGE_URL,
                TWITTER_USER_ID_URL,
                TRAVEL_INSURANCE_URL,
                APP_FEATURE_EQUIVALENT_BOOKING,
                APP_FEATURE_EQUIVALENT_CHECKIN,
                APP_FEATURE_EQUIVALENT_FLIGHT_STATUS,
                APP_FEATURE_EQUIVALENT_TRIPS,
                NEXUS_OFFICIAL_INFORMATION_URL,
                TSA_PRECHECK_OFFICIAL_INFORMATION_URL,
                GLOBAL_ENTRY_CARD_OFFICIAL_INFORMATION_URL,
                SENTRI_OFFICIAL_INFORMATION_URL,
                REDRESS_NUMBER_OFFICIAL_INFORMATION_URL,
                CMS_CONTENT_URL_BAGGAGE_CARRY_ON,
                CMS_CONTENT_URL_BAGGAGE_CHECKED,
                CMS_CONTENT_URL_CHECKIN_TIMES,
                CMS_CONTENT_URL_IDENTIFICATION,
                CMS_CONTENT_URL_REWARD_BENEFITS,
                CMS_CONTENT_URL_GOLD_BENEFITS,
                CMS_CONTENT_URL_SILVER_BENEFITS,
                CMS_CONTENT_URL_PLATINUM_BENEFITS,
                CMS_CONTENT_URL_REWARDS_PARTNERS,
                CMS_CONTENT_URL_SCREENING,
                CMS_CONTENT_URL_SERVICE_FEES,
                CMS_CONTENT_URL_TRAVEL_ADVISORY,
                CMS_CONTENT_URL_LEGAL_INFORMATION,
                CMS_CONTENT_URL_TERM_OF_USE,
                CMS_CONTENT_URL_PRIVACY_POLICY,
                CMS_CONTENT_URL_WJ_REWARDS_TERMS,
                CONTACT_US_URL,
                CMS_CONTENT_URL_FLIGHT_INTERRUPTION_REASONS,
                GROUP_BOOKING_QUOTE_FORM,
                CONTENT_DATA_SERVICE,
                INFLIGHT_MENU_URL

        };

        for (String urlName : requiredUrls) {
            if (!urlConfig.containsKey(urlName)) {
                Logger.INSTANCE.log("solvilio.Config", urlName + " url property is missing");
                return false;
            }
        }

        return true;
    }

    public AEMConfig getAemConfig() {
        return aemConfig;
    }

    public ApiAccessConfig getApiAccessConfig() {
        return apiAccessConfig;
    }

    public DCIConfiguration getDciConfiguration() {
        return dciConfiguration;
    }

    public EmergencyHelpMenu getEmergencyHelpMenu() {
        return emergencyHelpMenu;
    }

    public EmergencySplash getEmergencySplash() {
        return emergencySplash;
    }

    public LocalizedConfigContent getEntryRequirementsNotification() {
        return entryRequirementsNotification;
    }

    public FeatureFlagsConfig getFeatureFlagsConfig() {
        return featureFlagsConfig;
    }

    /**
     * Returns the live map, so a caller's changes to it also change what a later isValid checks.
     */
    public Map<String, String> getGeneralConfiguration() {
        return generalConfiguration;
    }

    public IfeConfiguration getIfeConfig() {
        return IfeConfig;
    }

    public CheckInConfiguration getMciConfiguration() {
        return mciConfiguration;
    }

    public MedalliaConfig getMedalliaConfig() {
        return medalliaConfig;
    }

    /**
     * If no milestone configuration was loaded, builds a default and stores it in the field, so
     * every later call returns that same object; a loaded configuration is never replaced. The
     * twelve ranges are contiguous from 0 to 49999: the first four span 1500, 2500, 2000 and 4000
     * values, and from 10000 each spans 5000. For example, 7200 lies in index 3 (6000 to 9999),
     * while 50000 or above lies in none.
     */
    public MilestoneConfig getMilestoneConfig() {
        if(milestoneConfig == null) {
            milestoneConfig = new MilestoneConfig();
            milestoneConfig.setIncrement(5000);
            // The array length must equal the number of assignments that follow; any slot left
            // unassigned would stay null.
            MilestoneRange[] milestoneRanges = new MilestoneRange[12];
            milestoneRanges[0] = new MilestoneRange(0, 1499);
            milestoneRanges[1] = new MilestoneRange(1500, 3999);
            milestoneRanges[2] = new MilestoneRange(4000, 5999);
            milestoneRanges[3] = new MilestoneRange(6000, 9999);
            milestoneRanges[4] = new MilestoneRange(10000, 14999);
            milestoneRanges[5] = new MilestoneRange(15000, 19999);
            milestoneRanges[6] = new MilestoneRange(20000, 24999);
            milestoneRanges[7] = new MilestoneRange(25000, 29999);
            milestoneRanges[8] = new MilestoneRange(30000, 34999);
            milestoneRanges[9] = new MilestoneRange(35000, 39999);
            milestoneRanges[10] = new MilestoneRange(40000, 44999);
            milestoneRanges[11] = new MilestoneRange(45000, 49999);
            milestoneConfig.setMilestoneRanges(milestoneRanges);
        }
        return milestoneConfig;
    }

    /**
     * Returns the field named plusgradeFeatureConfig; the getter and field names differ.
     */
    public PlusgradeConfig getPlusgradeConfig() {
        return plusgradeFeatureConfig;
    }

    public PrCardConfig getPrCardConfig() {
        return prCardConfig;
    }

    public ProfileConfig getProfileConfig() {
        return profileConfig;
    }

    /**
     * A null or empty list is replaced with five default regions and stored in the field. isValid
     * reads the field directly, so calling this getter before isValid on a configuration without
     * regions stops the "regions are missing" failure from firing.
     */
    public ArrayList<Region> getRegions() {
        if (regions == null || regions.isEmpty()) {
            regions = new ArrayList<>();
            regions.add(new Region("canada", "region_canada_display_name", new String[]{"Canada"}));
            // The third argument is an array, so one region can cover several names: two here, and
            // three in the caribbean entry below.
            regions.add(new Region("usa", "region_group_usa_display_name", new String[]{"US Mainland", "Hawaii"}));
            regions.add(new Region("europe", "region_europe_display_name", new String[]{"Europe"}));
            regions.add(new Region("mexico", "region_mexico_display_name", new String[]{"Mexico"}));
            regions.add(new Region("caribbean",
                            "region_group_caribbean_display_name",
                            new String[]{"Cuba", "Dominican Republic", "Other Caribbean"}
                    )
            );
        }
        return regions;
    }

    public ShapeSecurityConfig getShapeSecurityConfig() {
        return shapeSecurityConfig;
    }

    /**
     * Returns the field ssoConfig; the getter name differs from the field name.
     */
    public SsoConfiguration getSsoConfiguration() {
        return ssoConfig;
    }

    public TimeoutConfig getTimeoutConfig(){ return timeoutConfig; }

    public LocalizedConfigContent getTripDetailAdvisoryBanner() {
        return tripDetailAdvisoryBanner;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public WebViewConfig getWebViewConfig() {
        return webviewConfig;
    }
}
