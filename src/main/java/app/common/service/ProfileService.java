/*
 * Many public methods are alternate names that lead into a few paths: session fetches, one
 * travel-document read, language-scoped lookups, and update calls. Travel documents are the only
 * section held here, as JSON in a per-member Cache. keepTravelDocuments stamps that JSON with the
 * current time, and isCacheExpired measures its age from that stamp. Each update returns the
 * service's response unchanged. Only when the response is OK does it first wait for a fresh read
 * of the touched section, so later reads see the stored values.
 */
package app.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilio.api.ApiBuilder;
import com.solvilio.api.ApiClient;
import com.solvilio.data.json.Json;
import com.solvilio.model.BaseModel;
import com.solvilio.model.Country;
import com.solvilio.model.Gender;
import com.solvilio.model.Language;
import com.solvilio.model.PassportType;
import com.solvilio.model.PaymentCardType;
import com.solvilio.model.PhoneType;
import com.solvilio.model.ProfilePersistenceResponse;
import com.solvilio.model.Title;
import com.solvilio.model.profile.AccountDetails;
import com.solvilio.model.profile.ChangePasswordValues;
import com.solvilio.model.profile.MemberVoucher;
import com.solvilio.model.profile.PaymentCardList;
import com.solvilio.model.profile.Profile;
import com.solvilio.model.profile.ProfileMe;
import com.solvilio.model.profile.RewardsAccount;
import com.solvilio.model.profile.RewardsAccountDetails;
import com.solvilio.model.profile.TravelBank;
import com.solvilio.model.profile.TravelDocuments;
import com.solvilio.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.common.services.SessionManager;
import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * The signed-in member's profile as the profile screens edit it: reads go through the session's
 * profile sections ({@link SessionManager}), updates go to the profile update API, and the lookup
 * lists come from the profile values API in the app's language. An update sends the sections that
 * differ from the original; once the service accepts it, the section is read back.
 */
public final class ProfileService {
    /**
     * Single shared instance, so the Cache below is shared by every caller.
     */
    private static final ProfileService instance = new ProfileService();
    static final String TRAVEL_DOCS_KEY = "TRAVEL_DOCS_KEY";
    /** How long the travel documents kept in the cache count as current. */
    private static final long CACHE_MINUTES = 30;

    private final Cache cache = new Cache();

    public static ProfileService getInstance() {
        return instance;
    }

    public boolean isSignedIn() {
        return SessionManager.getInstance().isSignedIn();
    }

    public boolean isLoggedIn() {
        return isSignedIn();
    }

    /** The travel documents kept for the signed-in member, as JSON under their key. */
    public Cache getCache() {
        return cache;
    }

    /**
     * A missing model or missing timestamp counts as expired. The comparison is strict: an entry
     * stamped 30 minutes ago is still current, and one stamped 31 minutes ago (1,860,000 ms >
     * 1,800,000 ms) is expired.
     */
    public boolean isCacheExpired(BaseModel model) {
        return model == null || model.getLastUpdateTime() == null
                || DateUtils.now().getTime() - model.getLastUpdateTime().getTime() > TimeUnit.MINUTES.toMillis(CACHE_MINUTES);
    }

    // --- reads

    public Observable<AccountDetails> getAccountDetails() {
        return getAccountDetails(false);
    }

    public Observable<AccountDetails> getAccountDetails(boolean refresh) {
        return SessionManager.getInstance().fetchAccountDetails(refresh);
    }

    public Observable<TravelDocuments> getTravelDocuments(boolean refresh) {
        // Reading through the Cache clears it first if the signed-in member changed, so one member
        // never gets another's documents.
        String json = cache.getString(TRAVEL_DOCS_KEY);
        if (!refresh && json != null) {
            // The JSON is parsed again on every call, so each caller gets its own object.
            TravelDocuments cached = Json.getGson().fromJson(json, TravelDocuments.class);
            if (!isCacheExpired(cached)) {
                return Observable.just(cached);
            }
        }
        // Reaching this line means a refresh was asked for, nothing is kept, or the kept copy is
        // stale, so the session is always asked to refetch. Each emitted value is stamped and
        // stored before subscribers see it.
        return SessionManager.getInstance().fetchTravelDocuments(true).doOnNext(this::keepTravelDocuments);
    }

    public Observable<TravelDocuments> getProfile(boolean refresh) {
        return getTravelDocuments(refresh);
    }

    public Observable<TravelDocuments> fetch(boolean refresh) {
        return getTravelDocuments(refresh);
    }

    public Observable<TravelDocuments> refreshProfile(boolean refresh) {
        // Reads from the service on every call.
        return getTravelDocuments(true);
    }

    /** Drops the travel documents kept on the device; the next read asks the service. */
    public Completable deleteProfileLocally(boolean keepSession) {
        // fromAction runs only on subscription, so nothing is dropped until the Completable is
        // subscribed.
        return Completable.fromAction(() -> cache.remove(TRAVEL_DOCS_KEY));
    }

    public Observable<ProfileMe> getProfileMe(boolean refresh) {
        // defer postpones the ApiClient lookup and the request until subscription, and repeats
        // them for each subscriber.
        return Observable.defer(() -> ApiClient.getInstance().getProfileApi().getProfileMe());
    }

    public Observable<TravelBank> getTravelBank(boolean refresh) {
        return SessionManager.getInstance().fetchTravelBank(refresh);
    }

    /** Drops what is kept of the member's profile; the next reads ask the service. */
    public void reloadData() {
        // Only the travel-document entry is dropped. Sections held by SessionManager are left as
        // they are.
        cache.remove(TRAVEL_DOCS_KEY);
    }

    /** A profile is complete with the member's names, email, birth date, gender, an address and a phone. */
    public boolean isProfileComplete(AccountDetails details) {
        // A text counts as blank when it is null or only whitespace, so a surname of "  " makes
        // the profile incomplete. Both the address and phone lists must hold at least one entry.
        return notBlank(details.getGivenName()) && notBlank(details.getSurname()) && notBlank(details.getEmailAddress())
                && notBlank(details.getDateOfBirth()) && notBlank(details.getGender())
                && !details.getAddressList().isEmpty() && !details.getPhoneList().isEmpty();
    }

    private static boolean notBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public Observable<PaymentCardList> getPaymentCardList(boolean refresh) {
        return getPaymentCards(refresh);
    }

    public Observable<PaymentCardList> getPaymentCards(boolean refresh) {
        return SessionManager.getInstance().fetchPaymentCards(refresh);
    }

    public Observable<List<MemberVoucher>> getVouchers(boolean refresh) {
        // Vouchers are not fetched on their own; they are taken out of the profile section the
        // session returns.
        return SessionManager.getInstance().fetchProfileSection(refresh).map(list -> list.getVouchers());
    }

    public Observable<List<MemberVoucher>> getMemberVouchersList(boolean refresh) {
        return getVouchers(refresh);
    }

    public Observable<List<MemberVoucher>> getMemberVouchers(boolean refresh) {
        return getVouchers(refresh);
    }

    public Observable<RewardsAccount> getRewardsAccount(boolean refresh) {
        return SessionManager.getInstance().fetchRewardsAccount(refresh);
    }

    public Observable<RewardsAccountDetails> getRewardsAccountDetails(boolean refresh) {
        return SessionManager.getInstance().fetchRewardsAccountDetails(refresh);
    }

    // --- lookups

    private static String language() {
        // Read on each lookup call, so a lookup made after a language change uses the new code.
        return ApiBuilder.getInstance().getLanguageCode();
    }

    public Observable<List<Title>> getTitles() {
        // Each lookup sends a new request and keeps nothing. It unwraps the list from the
        // container the values API returns.
        return ApiClient.getInstance().getProfileValuesApi().getTitles(language()).map(c -> c.getTitles());
    }

    public Observable<List<Language>> getLanguages() {
        return ApiClient.getInstance().getProfileValuesApi().getLanguages(language()).map(c -> c.getLanguages());
    }

    public Observable<List<Gender>> getGenders() {
        return ApiClient.getInstance().getProfileValuesApi().getGenders(language()).map(c -> c.getGenders());
    }

    public Observable<List<Gender>> fetchGenders() {
        return getGenders();
    }

    public Observable<List<Country>> getCountries() {
        return ApiClient.getInstance().getProfileValuesApi().getCountries(language()).map(c -> c.getCountries());
    }

    public Observable<List<Country>> fetchCountries() {
        return getCountries();
    }

    public Observable<List<PhoneType>> getPhoneTypes() {
        return ApiClient.getInstance().getProfileValuesApi().getPhoneTypes(language()).map(c -> c.getPhoneTypes());
    }

    public Observable<List<PassportType>> getPassportTypes() {
        return ApiClient.getInstance().getProfileValuesApi().getPassportTypes(language()).map(c -> c.getPassportTypes());
    }

    public Observable<List<PaymentCardType>> getPaymentCardTypes() {
        return ApiClient.getInstance().getProfileValuesApi().getPaymentCardTypes(language()).map(c -> c.getPaymentCard());
    }

    // --- updates

    public Observable<ProfilePersistenceResponse> updateAccountDetails(AccountDetails original, AccountDetails updated) {
        JsonObject body = new JsonObject();
        // Only top-level fields that differ are sent, wrapped under "coreProfile". If nothing
        // changed, the body carries an empty object.
        body.add("coreProfile", changes(original, updated));
        // When the update is accepted, account details are refetched with refresh set, and the
        // response is re-emitted only after that read emits.
        return ApiClient.getInstance().getProfileUpdateApi().updateGuest(body)
                .flatMap(response -> readBack(response, SessionManager.getInstance().fetchAccountDetails(true)));
    }

    public Observable<ProfilePersistenceResponse> saveTravelDocuments(TravelDocuments original, TravelDocuments updated) {
        // Sends only the changed fields. Passing no session documents selects the read-back path
        // in sendTravelDocuments.
        return sendTravelDocuments(changes(original, updated), null);
    }

    public Observable<ProfilePersistenceResponse> saveProfile(TravelDocuments original, TravelDocuments updated) {
        return saveTravelDocuments(original, updated);
    }

    public Observable<ProfilePersistenceResponse> save(TravelDocuments original, TravelDocuments updated) {
        return saveTravelDocuments(original, updated);
    }

    /** Sends [documents] as they are; once accepted, [sessionDocuments] are kept as the member's. */
    public Observable<ProfilePersistenceResponse> updateTravelDocuments(TravelDocuments documents, TravelDocuments sessionDocuments) {
        // Sends the whole object rather than a diff. Once the update is accepted, sessionDocuments
        // are kept as-is and the service is not asked again.
        return sendTravelDocuments(Json.getGson().toJsonTree(documents), sessionDocuments);
    }

    public Observable<ProfilePersistenceResponse> savePaymentCards(PaymentCardList cards) {
        return ApiClient.getInstance().getProfileUpdateApi().updatePaymentCard(cards)
                .flatMap(response -> readBack(response, SessionManager.getInstance().fetchPaymentCards(true)));
    }

    public Observable<ProfilePersistenceResponse> saveSecurityProfileData(ChangePasswordValues values) {
        return changePassword(values);
    }

    public Observable<ProfilePersistenceResponse> changePassword(ChangePasswordValues values) {
        // Nothing is read back after a password change.
        return ApiClient.getInstance().getProfileUpdateApi().changePassword(values);
    }

    private Observable<ProfilePersistenceResponse> sendTravelDocuments(JsonElement documents, TravelDocuments sessionDocuments) {
        JsonObject body = new JsonObject();
        body.add("travelDocuments", documents);
        return ApiClient.getInstance().getProfileUpdateApi().updateTravelDocs(body)
                .flatMap(response -> {
                    // A rejected update leaves the kept documents as they were.
                    if (!response.isOk()) {
                        return Observable.just(response);
                    }
                    if (sessionDocuments != null) {
                        keepTravelDocuments(sessionDocuments);
                        return Observable.just(response);
                    }
                    // The old entry is dropped before the read. If that read fails, the next
                    // getTravelDocuments asks the service again instead of serving the copy from
                    // before the update.
                    cache.remove(TRAVEL_DOCS_KEY);
                    return readBack(response, getTravelDocuments(true));
                });
    }

    private static <T> Observable<ProfilePersistenceResponse> readBack(ProfilePersistenceResponse response, Observable<T> section) {
        // Each value the section emits is replaced by the original response. An error from the
        // section reaches the caller even though the update itself was accepted.
        return response.isOk() ? section.map(ignored -> response) : Observable.just(response);
    }

    private void keepTravelDocuments(TravelDocuments documents) {
        // The passed object itself gets the current time, so its 30-minute lifetime starts when it
        // is stored.
        documents.setLastUpdateTimeToNow();
        cache.putString(TRAVEL_DOCS_KEY, Json.getGson().toJson(documents));
    }

    /** The top-level fields of [updated] whose JSON differs from [original]'s. */
    static JsonObject changes(Object original, Object updated) {
        Gson gson = Json.getGson();
        JsonObject before = original == null ? new JsonObject() : gson.toJsonTree(original).getAsJsonObject();
        // For example, original {"a":1,"b":2} and updated {"a":1,"b":3,"c":4} give {"b":3,"c":4}.
        // A null original sends every field of updated. Fields present only in original are not
        // sent.
        JsonObject after = gson.toJsonTree(updated).getAsJsonObject();
        JsonObject changed = new JsonObject();
        for (Map.Entry<String, JsonElement> field : after.entrySet()) {
            // JsonElement.equals compares whole subtrees, so one changed value inside a nested
            // object resends that entire top-level field.
            if (!field.getValue().equals(before.get(field.getKey()))) {
                changed.add(field.getKey(), field.getValue());
            }
        }
        return changed;
    }

    /**
     * Text values kept for the signed-in member only: a different (or no) member finds it empty.
     */
    public static final class Cache {
        private final Map<String, String> values = new HashMap<>();
        private Profile owner;

        /**
         * The owner is compared by reference. Signing out (null) or any other Profile instance,
         * even one for the same member, empties the values.
         */
        private void checkOwner() {
            Profile current = SessionManager.getInstance().getProfile();
            if (current != owner) {
                values.clear();
                owner = current;
            }
        }

        /**
         * synchronized keeps the owner check and the map access together, so concurrent calls
         * cannot mix two members' values.
         */
        public synchronized String getString(String key) {
            checkOwner();
            return values.get(key);
        }

        synchronized void putString(String key, String value) {
            checkOwner();
            values.put(key, value);
        }

        synchronized void remove(String key) {
            values.remove(key);
        }
    }
}
