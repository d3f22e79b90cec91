/*
 * Turns an image name into an image URL: a name that isURLValid accepts is returned as is, and
 * otherwise it is appended to a base URL, with resized variants adding the account ID and size.
 */
package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.llpublic.LLConfiguration

private const val IMG_URL = "https://img.example/poi/"
private const val RESIZE_IMG_URL = "https://img.example/resize/"

fun getImageURL(imageName: String) : String {
    return if (!isURLValid(imageName)) (IMG_URL + imageName) else imageName
}

fun getImageURLForWidthAndHeight(imageName: String, width: Int, height: Int) : String {
    if (isURLValid(imageName)) return imageName
    val llConfiguration: LLConfiguration = LLConfiguration.singleton
    val accountID = llConfiguration.accountID
    return RESIZE_IMG_URL + accountID + "/" + width + "x" + height + "/poi/" + imageName
}

/**
 * Like the resized form but adds "cc" after the size, e.g. width 200 and height 100 give
 * "200x100cc".
 */
fun getImageURLForWidthAndHeightWithCenterCrop(imageName: String, width: Int, height: Int) : String {
    if (isURLValid(imageName)) return imageName
    val llConfiguration: LLConfiguration = LLConfiguration.singleton
    val accountID = llConfiguration.accountID
    return RESIZE_IMG_URL + accountID + "/" + width + "x" + height + "cc/poi/" + imageName
}
