/*
 * Retrofit service that fetches the image resource list for a tag; the tag is substituted into the
 * path before the .json suffix.
 */
package com.solvilio.api;

import com.solvilio.model.images.ImageResources;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CloudinaryApi {
    @GET(value = "image/list/{tag}.json")
    Observable<ImageResources> listImages(@Path("tag") final String resourceTag);
}
