package aero.panasonic.inflight.services.metadata;

/**
 * Media type of a search; the filters send MOVIE as "movie", TV_EPISODE as "tv" and ALBUM as "album".
 */
public enum MediaType {
    MOVIE,
    TV_EPISODE,
    ALBUM
}
