/*
 * Wraps the media items parsed for one entry of a category media response;
 * MetadataJsonParser.parseCategoryMediaItems builds one of these per array element, in array
 * order.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.List;

/**
 * Media items for the category.
 */

public class CategoryMediaItemsResponse {

    private List<MediaItem> mediaItems;
    private String categoryId;

    public CategoryMediaItemsResponse(List<MediaItem> eventMediaItems) {
        try {
            // Keeps the caller's list itself, so changes made to that list later show through
            // getMediaItems().
            mediaItems = eventMediaItems;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return String category id
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * @return .{@link MediaItem}
     */
    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    /**
     * The total item count; always 0.
     *
     * @return int
     */
    public int getTotalItemCount() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder retValue = new StringBuilder();

        // The "0" written here matches the constant returned by getTotalItemCount().
        retValue.append("MediaItems: ").append(mediaItems).append(", Category id: ").append(categoryId).append(", total items: 0");
        return retValue.toString();
    }

}
