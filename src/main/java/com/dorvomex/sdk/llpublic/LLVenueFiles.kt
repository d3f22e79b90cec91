package com.dorvomex.sdk.llpublic

/** The files of one venue version: asset key to the URL it is downloaded from. */
class LLVenueFiles : HashMap<String, String>()

/** One venue of the account's venue list: its newest asset version and that version's files. */
class LLVenueListEntry(val assetVersion: String, val files: LLVenueFiles)
