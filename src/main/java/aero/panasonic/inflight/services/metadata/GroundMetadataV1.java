/*
 * Metadata service variant that offers the same category, media and search requests as MetadataV1
 * and can also take flight identifiers. The controller's onGround flag is true whenever
 * ServiceUtil reports that the app is not on a seatback. initService checks compatibility before
 * it creates an instance and passes the instance to the callback. Most query overrides simply call
 * the MetadataV1 versions. setFlightIdentifierAttributes and advancedMediaSearchByText go straight
 * to the shared controller.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;

public final class GroundMetadataV1
        extends MetadataV1
{
    public static final String SDK_VERSION = "04.27.00.0";
    
    /**
     * Private, so instances come only from initService. The on-ground value is passed to the
     * superclass constructor and then written to the controller's onGround field again.
     */
    private GroundMetadataV1(Context context)
    {
        super(context, !ServiceUtil.isOnSeatback(context));
        this.mController.onGround = (!ServiceUtil.isOnSeatback(context));
    }
    
    /**
     * When inFlight is null, a new InFlight runs the compatibility check. The callback gets the
     * instance only if the check passes. Unlike MetadataV1.initService, this uses the caller's
     * context as given rather than its application context.
     */
    public static void initService(Context context, IInFlightCallback callback, InFlight inFlight)
    {
        String serviceName = InFlightServices.GND_METADATA_V1_SERVICE.getServiceName();
        InFlight compatibilityChecker = inFlight;
        if (inFlight == null) {
            compatibilityChecker = new InFlight();
        }
        if (compatibilityChecker.checkCompatibility(context, serviceName, "04.27.00.0", callback))
        {
            GroundMetadataV1 metadata = new GroundMetadataV1(context);
            if (callback != null) {
                callback.onInitServiceComplete(metadata, serviceName);
            }
        }
    }
    
    /**
     * Calls the controller directly, which is the same call the inherited method makes.
     */
    @Override
    public final RequestMediaSearchByText advancedMediaSearchByText(AdvancedTextSearchAttrs attributes, MetadataV1.MediaSearchResponseListener listener)
    {
        return this.mController.advancedMediaSearchByText(attributes, listener);
    }
    
    @Override
    public final RequestCategory getCategoriesWithRootCategory(String rootCategory, String categoryUri, MetadataV1.CategoryResponseListener listener)
    {
        return super.getCategoriesWithRootCategory(rootCategory, categoryUri, listener);
    }
    
    @Override
    public final RequestCategoryMedia getCategoryMediaByCategoryId(String rootCategory, String categoryId, MetadataV1.CategoryMediaResponseListener listener)
    {
        return super.getCategoryMediaByCategoryId(rootCategory, categoryId, listener);
    }
    
    @Override
    public final RequestMediaAggregate getChildMediaByAggregateMediaUri(String aggregateId, MetadataV1.MediaAggregateResponseListener listener)
    {
        return super.getChildMediaByAggregateMediaUri(aggregateId, listener);
    }
    
    @Override
    public final RequestMediaMetaImage getMediaMetaImageByImageUri(String imageId, MetadataV1.MediaMetaImageResponseListener listener)
    {
        return super.getMediaMetaImageByImageUri(imageId, listener);
    }
    
    @Override
    public final RequestMediaMetadata getMediaMetadataByMediaUri(String mediaUri, MetadataV1.MediaMetadataResponseListener listener)
    {
        return super.getMediaMetadataByMediaUri(mediaUri, listener);
    }
    
    @Override
    public final RequestMediaSearchByField searchMediaByField(SearchFieldAttrs attributes, MetadataV1.MediaSearchByFieldResponseListener listener)
    {
        return super.searchMediaByField(attributes, listener);
    }
    
    @Override
    public final RequestMediaSearchByText searchMediaByText(String language, String searchTerm, MediaType mediaType, String seatClass, boolean exactMatch, MetadataV1.MediaSearchResponseListener listener)
    {
        return super.searchMediaByText(language, searchTerm, mediaType, seatClass, exactMatch, listener);
    }
    
    /**
     * Passes the attributes to the controller and returns its result. Only this subclass offers
     * it.
     */
    public final boolean setFlightIdentifierAttributes(FlightIdentifierAttrs attributes)
    {
        return this.mController.setFlightIdentifierAttributes(attributes);
    }
    
    /**
     * Null or empty tiers are ignored, so a tier set earlier stays in effect; MetadataV1's version
     * forwards any value.
     */
    @Override
    public final void setFrequentFlierTier(String frequentFlierTier)
    {
        if ((frequentFlierTier != null) && (!frequentFlierTier.isEmpty())) {
            super.setFrequentFlierTier(frequentFlierTier);
        }
    }
}
