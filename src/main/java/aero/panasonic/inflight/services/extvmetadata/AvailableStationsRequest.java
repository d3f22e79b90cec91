/*
 * Requests the list of available ExTV stations and turns the service's JSON reply into StationInfo
 * objects for a listener. The controller sends the parcel built by
 * toExtvMetadataRequestParcelable. When the reply arrives, onExtvMetadataReceived parses its
 * "data_response" string with parseStations and posts an AvailableStationsDelivery, whose run
 * hands the list to stationInfoListener. While parsing, poster and synopsis URLs marked
 * extv_dynamic or extv_static are also written into the shared ImageCache singleton, keyed by
 * station id. PosterImageRequest later reads poster URLs from that cache by station id.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request class for available stations info.
 */
final class AvailableStationsRequest extends RequestBase {
    /**
     * Listener that receives the available stations callback.
     */
    ExtvMetadataV1.AvailableStationInfoListener stationInfoListener;

    // Tag for debug use.
    private static final String TAG = "onConnectionReset";

    /**
     * Constructor.
     *
     * @param extvMetadataController The ExtvMetadataController used to handle
     *                               this request.
     * @param listener The listener to provide callbacks.
     */
    public AvailableStationsRequest(
        ExtvMetadataController extvMetadataController,
        ExtvMetadataV1.AvailableStationInfoListener listener) {
        // The listener goes to RequestBase and is also kept in the typed field, because
        // AvailableStationsDelivery calls stationInfoListener directly.
        super(
            extvMetadataController,
            RequestType.REQUEST_EXTV_METADATA_AVAILABLE_STATIONS,
            listener);
        stationInfoListener = listener;
    }

    // Parse the json data response to list of station information.
    private static ArrayList<ExtvMetadataV1.StationInfo> parseStations(String dataResponse) {
        // Expects a JSON array of station objects and fills the list in array order. If a
        // JSONException is thrown at any point, parsing stops and the stations already added are
        // returned, so an unparsable string yields an empty list rather than null.
        ArrayList<ExtvMetadataV1.StationInfo> stations =
            new ArrayList<ExtvMetadataV1.StationInfo>();
        try {
            JSONArray arrayStations = new JSONArray(dataResponse);
            for (int i = 0; i < arrayStations.length(); i++) {
                JSONObject jsonStation = arrayStations.getJSONObject(i);
                if (jsonStation != null)
                {
                    // Defaults used when a key is absent: id -1, empty strings and collections,
                    // not dynamic, and type AUDIO_VIDEO. Every key is optional, so a station
                    // object of {} still produces a StationInfo.
                    int id = -1;
                    ArrayList<String> audio_languages = new ArrayList<String>();
                    String callSign = "";
                    boolean isDynamic = false;
                    String mediaUri = "";
                    HashMap<String, String> titles = new HashMap<String, String>();
                    ExtvMetadataV1.StationType stationType =
                        ExtvMetadataV1.StationType.AUDIO_VIDEO;
                    HashMap<String, String> descriptions = new HashMap<String, String>();
                    String mid = "";
                    ArrayList<String> posterImageLanguages = new ArrayList<String>();
                    ArrayList<String> synopsisImageLanguages = new ArrayList<String>();
                    HashMap<String, String> posterImagesMap = new HashMap<String, String>();
                    HashMap<String, String> synopsisImagesMap = new HashMap<String, String>();

                    if (jsonStation.has("id")) {
                        // The id is read with getString and converted with Integer.parseInt, e.g.
                        // "7" gives 7.
                        id = Integer.parseInt(jsonStation.getString("id"));
                    }

                    if (jsonStation.has("audio_langs")) {
                        // Read all audio language.
                        audio_languages = new ArrayList<String>();
                        // Each element is cast to String and appended in array order; an empty
                        // array leaves the list empty.
                        JSONArray arrayAudioLanguages = jsonStation.getJSONArray("audio_langs");
                        if (arrayAudioLanguages != null && arrayAudioLanguages.length() > 0) {
                            for (int ii=0; ii < arrayAudioLanguages.length(); ii++) {
                                Log.v(TAG, ": " + arrayAudioLanguages.get(ii));
                                audio_languages.add((String)arrayAudioLanguages.get(ii));
                            }
                        }
                    }

                    if (jsonStation.has("call_sign")) {
                        callSign = jsonStation.getString("call_sign");
                    }

                    if (jsonStation.has("is_dynamic")) {
                        isDynamic = jsonStation.getBoolean("is_dynamic");
                    }

                    if (jsonStation.has("media_uri")) {
                        mediaUri = jsonStation.getString("media_uri");
                    }

                    if (jsonStation.has("mid")) {
                        mid = jsonStation.getString("mid");
                    }
                    if (jsonStation.has("title")) {
                        JSONObject jsonObjectTitle = jsonStation.getJSONObject("title");
                        if (jsonObjectTitle != null) {
                            // Each key of the title object is kept with its string value, e.g.
                            // {"en":"News"} becomes titles en -> News. Descriptions below are read
                            // the same way.
                            Iterator<String> iteratorTitleKeys = jsonObjectTitle.keys();
                            while (iteratorTitleKeys.hasNext()) {
                                 String title_key = iteratorTitleKeys.next();
                                 titles.put(title_key, jsonObjectTitle.getString(title_key));
                            }
                        }
                    }

                    if (jsonStation.has("type")) {
                        // Matched case-insensitively against each StationType's getStationType()
                        // text, in the order AUDIO_VIDEO, AUDIO, VIDEO. A value that matches none
                        // keeps the AUDIO_VIDEO default.
                        String type = jsonStation.getString("type");
                        if (type.equalsIgnoreCase(ExtvMetadataV1.StationType.AUDIO_VIDEO.getStationType())) {
                            stationType = ExtvMetadataV1.StationType.AUDIO_VIDEO;
                        } else if (type.equalsIgnoreCase(ExtvMetadataV1.StationType.AUDIO.getStationType())) {
                            stationType = ExtvMetadataV1.StationType.AUDIO;
                        } else if (type.equalsIgnoreCase(ExtvMetadataV1.StationType.VIDEO.getStationType())) {
                            stationType = ExtvMetadataV1.StationType.VIDEO;
                        }
                    }

                    if (jsonStation.has("description")) {
                        JSONObject jsonObjectDescription = jsonStation.getJSONObject("description");
                        if (jsonObjectDescription != null) {
                            Iterator<String> iteratorDescriptionKeys = jsonObjectDescription.keys();
                            while (iteratorDescriptionKeys.hasNext()) {
                                 String desc_key = iteratorDescriptionKeys.next();
                                 descriptions.put(desc_key, jsonObjectDescription.getString(desc_key));
                            }
                        }
                    }

                    // Parse poster url
                    if (jsonStation.has("poster_url")) {
                        JSONObject jsonObjectPosterUrls = jsonStation.getJSONObject("poster_url");
                        if (jsonObjectPosterUrls != null) {
                            // An extv_dynamic entry takes precedence: when present, only it is
                            // used and the other keys of poster_url are ignored, so
                            // posterImageLanguages stays empty.
                            boolean isExtvDynamic = jsonObjectPosterUrls.has("extv_dynamic");
                            if (isExtvDynamic) {
                                String extvDynamicPosterUrl = jsonObjectPosterUrls.getString("extv_dynamic");
                                if (extvDynamicPosterUrl != null && !extvDynamicPosterUrl.isEmpty()) {
                                    // The URL is cached under this station's id and POSTER_IMAGE
                                    // with a newly built default ImageDimension. The id is still
                                    // -1 here when the station has no id key.
                                    ImageCache cache = ImageCache.getInstance();
                                    cache.putImageUrl(id,
                                            ImageType.POSTER_IMAGE,
                                            new ImageDimension(),
                                            extvDynamicPosterUrl);
                                    // Stored under the key "default", e.g. {"extv_dynamic":"u"}
                                    // gives posterImagesMap default -> u.
                                    posterImagesMap.put("default", extvDynamicPosterUrl);
                                }
                            } else {
                                if (jsonObjectPosterUrls.length() > 0) {
                                    // Without extv_dynamic, every key is taken as a language. For
                                    // example, {"en":"a","fr":"b"} adds en and fr to
                                    // posterImageLanguages and maps each to its URL. Nothing goes
                                    // into ImageCache on this path.
                                    Iterator<String> iteratorImageUrlKeys = jsonObjectPosterUrls.keys();
                                    while (iteratorImageUrlKeys.hasNext()) {
                                        String key = iteratorImageUrlKeys.next();
                                        String imageUrl = jsonObjectPosterUrls.getString(key);
                                        posterImageLanguages.add(key);
                                        posterImagesMap.put(key, imageUrl);
                                    }
                                }
                            }
                        }
                    }

                    // Parse synopsis url.
                    if (jsonStation.has("synopsis_url")) {
                        JSONObject jsonObjectSynopsisUrls = jsonStation.getJSONObject("synopsis_url");
                        if (jsonObjectSynopsisUrls != null) {
                            // Mirrors the poster logic, but the preferred key here is extv_static
                            // and the cache entry is typed SYNOPSIS_IMAGE.
                            boolean isExtvStatic = jsonObjectSynopsisUrls.has("extv_static");
                            if (isExtvStatic) {
                                String extvStaticSynopsisUrl = jsonObjectSynopsisUrls.getString("extv_static");
                                if (extvStaticSynopsisUrl != null && !extvStaticSynopsisUrl.isEmpty()) {
                                    ImageCache cache = ImageCache.getInstance();
                                    cache.putImageUrl(id,
                                            ImageType.SYNOPSIS_IMAGE,
                                            new ImageDimension(),
                                            extvStaticSynopsisUrl);
                                    synopsisImagesMap.put("default", extvStaticSynopsisUrl);
                                }
                            } else {
                                // As for posters, each key becomes a synopsis language mapped to
                                // its URL, and the cache is left untouched.
                                if (jsonObjectSynopsisUrls.length() > 0) {
                                    Iterator<String> iteratorImageUrlKeys = jsonObjectSynopsisUrls.keys();
                                    while (iteratorImageUrlKeys.hasNext()) {
                                        String key = iteratorImageUrlKeys.next();
                                        String imageUrl = jsonObjectSynopsisUrls.getString(key);
                                        synopsisImageLanguages.add(key);
                                        synopsisImagesMap.put(key, imageUrl);
                                    }
                                }
                            }
                        }
                    }

                    ExtvMetadataV1.StationInfo stationInfo = new ExtvMetadataV1.StationInfo(id,
                        callSign,
                        isDynamic,
                        mediaUri,
                        audio_languages,
                        titles,
                        descriptions,
                        stationType,
                        mid,
                        posterImageLanguages,
                        synopsisImageLanguages,
                        posterImagesMap,
                        synopsisImagesMap);
                    stations.add(stationInfo);
                }
            }
        } catch (JSONException e) {
            // Logged, not rethrown: the caller gets the partial list and cannot tell that parsing
            // failed.
            e.printStackTrace();
            Log.e(TAG, "parsing json error, which is not with a legal json object format");
            Log.e(TAG, "json string: " + dataResponse);
        }
        return stations;
    }

    @Override
    public final void onExtvMetadataReceived(Bundle bundle) {
        Log.v(TAG, "onExtvMetadataReceived for Available stations: " + String.valueOf(bundle));
        // Nothing is posted when the key is missing or its value is null, so the listener gets no
        // callback in those cases. The parsing itself runs on the thread that delivered the
        // bundle.
        if (bundle.containsKey("data_response")) {
            String dataResponse = bundle.getString("data_response");
            if (dataResponse!= null) {
                ArrayList<ExtvMetadataV1.StationInfo> stations = parseStations(dataResponse);
                // The listener is reached only through this Runnable, which post hands to
                // RequestBase for execution.
                Runnable delivery = new AvailableStationsDelivery(this, stations);
                post(delivery);
            }
        }
    }

    @Override
    public final ExtvMetadataRequestParcelable toExtvMetadataRequestParcelable() {
        // The request carries only its type; unlike the station status and poster requests, it
        // sends no station id.
        return new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_AVAILABLE_STATIONS);
    }

    @Override
    public final Object parsingJson(String json) {
        // Uses the same parser as the callback path; the result is an ArrayList of StationInfo,
        // possibly empty.
        return parseStations(json);
    }

    @Override
    public final void post(Runnable runnable) {
        // Delegates unchanged to RequestBase.post; the delivery built in onExtvMetadataReceived
        // passes through here.
        super.post(runnable);
    }
}
