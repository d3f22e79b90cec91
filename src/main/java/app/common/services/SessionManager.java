/*
 * Signs the member in and caches their profile sections in memory. signIn stores the OAuth token
 * and SSO credentials on ApiSession, loads the member's own id and account details, and only then
 * builds and keeps the Profile that isSignedIn checks. Every fetch method goes through one generic
 * fetch. That method refuses without a token, serves a deep copy of the cached section unless a
 * refresh is forced, and otherwise calls the profile API and caches the server's object. clear,
 * called from ApiSession.signOut, drops the profile and every cached section.
 */
package app.common.services;

import com.solvilio.api.ApiBuilder;
import com.solvilio.api.ApiClient;
import com.solvilio.api.ProfileApi;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.exceptions.UnauthorizedException;
import com.solvilio.model.profile.AccountDetails;
import com.solvilio.model.profile.MemberVoucherList;
import com.solvilio.model.profile.PaymentCardList;
import com.solvilio.model.profile.Profile;
import com.solvilio.model.profile.RewardsAccount;
import com.solvilio.model.profile.RewardsAccountDetails;
import com.solvilio.model.profile.TravelBank;
import com.solvilio.model.profile.TravelDocuments;
import com.solvilio.model.sso.SingleSignOnAuthentication;

import org.joda.time.DateTime;

import java.util.HashMap;
import java.util.Map;

import app.core.util.ext.DeepCopyKt;
import io.reactivex.Observable;
import shared.app.data.storage.KeyValueStore;

/**
 * The signed-in member: signs in with the OAuth password grant, then keeps the profile and each
 * section of it fetched from the profile service until a forced refresh or sign-out.
 */
public final class SessionManager {
    /**
     * The last profile id is kept in KeyValueStore under this key across sessions; clear removes
     * it unless asked to keep it.
     */
    static final String LAST_PROFILE_ID_KEY = "LAST_PROFILE_ID";
    public static final SessionManager instance = new SessionManager();
    public static final SessionManager INSTANCE = instance;
    /** For Java callers that reach it as a Kotlin companion. */
    public static final SessionManager Companion = instance;

    private Profile profile;
    /**
     * Fetched sections are cached here, keyed by their class, one entry per type, so a later fetch
     * of the same type replaces the earlier one.
     */
    private final Map<Class<?>, Object> sections = new HashMap<>();

    public static SessionManager getInstance() {
        return instance;
    }

    public static SessionManager current() {
        return instance;
    }

    /** The session itself (callers ask the session for its state). */
    public SessionManager session() {
        return this;
    }

    public SessionManager getSession() {
        return this;
    }

    public void setLastProfileId(String id) {
        KeyValueStore.INSTANCE.put(LAST_PROFILE_ID_KEY, id);
    }

    public String getLastProfileId() {
        return KeyValueStore.INSTANCE.get(LAST_PROFILE_ID_KEY);
    }

    public Observable<Profile> signIn(String id, String password) {
        String clientId = ConfigurationManager.getInstance().getApiAccessConfiguration().getWebsealSsoConfigItem().getClientId();
        // The token is saved before getProfileMe runs, so the later fetch calls pass their token
        // check. The profile field stays null until the account details arrive, so a failure
        // anywhere in the chain leaves isSignedIn false, though the saved token stays on
        // ApiSession.
        return ApiClient.getInstance().getOAuthSSOApi().retrieveToken(id, password, "password", clientId)
                .flatMap(token -> {
                    ApiSession.instance.setToken(token);
                    ApiSession.ssoStore.save(new SingleSignOnAuthentication(token));
                    return ApiClient.getInstance().getProfileApi().getProfileMe();
                })
                // the member's own id: one may sign in with an email too
                .flatMap(me -> fetchAccountDetails(true).map(details -> {
                    Profile p = new Profile();
                    p.setSolvilioId(me.getSolvilioId());
                    p.setFirstName(details.getGivenName());
                    p.setMiddleName(details.getMiddleName());
                    p.setLastName(details.getSurname());
                    p.setPreferredName(details.getPreferredName());
                    p.setLastUpdated(DateTime.now());
                    profile = p;
                    return p;
                }));
    }

    public boolean isSignedIn() {
        return profile != null;
    }

    public boolean isLoggedIn() {
        return isSignedIn();
    }

    public boolean isAuthenticated() {
        return isSignedIn();
    }

    public Profile getProfile() {
        return profile;
    }

    public Profile currentProfile() {
        return profile;
    }

    /** The signed-in member's id, else the id last signed in with. */
    public String getUserId() {
        // After a sign-out that kept the last id, this still returns that member's id while
        // isSignedIn is false.
        return profile != null ? profile.getSolvilioId() : getLastProfileId();
    }

    /** A member whose rewards account, once fetched, has a tier. */
    public boolean isActiveRewardsMember() {
        // Reads only the cache and never fetches, so this is false before fetchRewardsAccount has
        // succeeded, even for a member with a tier.
        RewardsAccount account = (RewardsAccount) sections.get(RewardsAccount.class);
        return isSignedIn() && account != null && account.getTier() != null;
    }

    void clear(boolean keepLastProfileId) {
        profile = null;
        // The sections are cleared together with the profile, so the member who signs in next is
        // not served the previous member's cached data.
        sections.clear();
        if (!keepLastProfileId) {
            KeyValueStore.INSTANCE.remove(LAST_PROFILE_ID_KEY);
        }
    }

    public Observable<RewardsAccountDetails> fetchRewardsAccountDetails(boolean forceRefresh) {
        // The language code is read when the deferred call runs. Sections are cached by type only,
        // so after a language change only a forced refresh fetches text in the new language.
        return fetch(RewardsAccountDetails.class, forceRefresh, api -> api.getRewardsAccountDetails(ApiBuilder.getInstance().getLanguageCode()));
    }

    public Observable<TravelBank> fetchTravelBank(boolean forceRefresh) {
        return fetch(TravelBank.class, forceRefresh, ProfileApi::getTravelBank);
    }

    public Observable<RewardsAccount> fetchRewardsAccount(boolean forceRefresh) {
        return fetch(RewardsAccount.class, forceRefresh, ProfileApi::getRewardsAccount);
    }

    /** The member's vouchers. */
    public Observable<MemberVoucherList> fetchProfileSection(boolean forceRefresh) {
        return fetch(MemberVoucherList.class, forceRefresh, api -> api.vouchers(ApiBuilder.getInstance().getLanguageCode()));
    }

    public Observable<TravelDocuments> fetchTravelDocuments(boolean forceRefresh) {
        return fetch(TravelDocuments.class, forceRefresh, ProfileApi::getTravelDocuments);
    }

    public Observable<RewardsAccount> getRewardsAccount(boolean forceRefresh) {
        return fetchRewardsAccount(forceRefresh);
    }

    public Observable<AccountDetails> getAccountDetails(boolean forceRefresh) {
        return fetchAccountDetails(forceRefresh);
    }

    public Observable<AccountDetails> fetchAccountDetails(boolean forceRefresh) {
        return fetch(AccountDetails.class, forceRefresh, ProfileApi::getAccountDetails);
    }

    public Observable<PaymentCardList> fetchPaymentCards(boolean forceRefresh) {
        return fetch(PaymentCardList.class, forceRefresh, ProfileApi::getPaymentCardList);
    }

    private <T> Observable<T> fetch(Class<T> type, boolean forceRefresh, io.reactivex.functions.Function<ProfileApi, Observable<T>> call) {
        // The token check happens when fetch is called, not on subscription, and before the cache
        // is consulted. Without a token, even a cached section is refused with
        // UnauthorizedException.
        if (ApiSession.instance.getToken() == null) {
            return Observable.error(new UnauthorizedException());
        }
        Object cached = sections.get(type);
        // each caller gets its own copy: the edit screens change what they are handed, and the
        // session keeps what the server holds
        if (cached != null && !forceRefresh) {
            return Observable.just(type.cast(cached)).map(DeepCopyKt::deepCopy);
        }
        // The API call waits until subscription. doOnNext caches the server's object before the
        // copy is made, so callers never hold the cached instance. An error passes through and
        // leaves any earlier cached value in place.
        return Observable.defer(() -> call.apply(ApiClient.getInstance().getProfileApi()))
                .doOnNext(section -> sections.put(type, section)).map(DeepCopyKt::deepCopy);
    }

    /** What a start-up asks the app-version service about, as the app's own start gives it (Application). */
    public int getLaunchContext() {
        // The application context is cast to the app's own Application class, and a
        // ClassCastException follows if it is anything else.
        return ((com.solvilio.Application) com.solvilio.ApplicationContext.getContext()).getVersionCode();
    }
}
