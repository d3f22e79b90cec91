package com.dorvomex.sdk.llprivate;

import com.dorvomex.sdk.llpublic.LLVenueFiles;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

/**
 * Suspend-style. The body is returned raw and unparsed, so the caller must read and close it.
 */
public interface SpriteSheetFileDownloader {

    Object downloadSpriteSheetFile(
        LLVenueFiles venueFiles,
        String spriteSheetFilename,
        Continuation<? super ResponseBody> continuation
    );
}
