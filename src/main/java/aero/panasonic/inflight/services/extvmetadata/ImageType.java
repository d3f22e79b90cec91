package aero.panasonic.inflight.services.extvmetadata;

/**
 * Image types for poster image and synopsis image.
 */
enum ImageType {
    // Represents poster image.
    POSTER_IMAGE,

    // Represents synopsis image.
    SYNOPSIS_IMAGE
}
