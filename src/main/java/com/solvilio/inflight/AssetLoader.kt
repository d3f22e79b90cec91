/*
 * Reads the media player skin JSON from the app's assets into one string, returning null when the
 * asset cannot be opened.
 */
package com.solvilio.inflight

import android.util.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import com.solvilio.ApplicationContext

class AssetLoader {
    companion object {
        fun loadMediaPlayerSkin(): String? {
            val filename = "media_player_skin.json"
            try {
                val assets = ApplicationContext.getContext().assets
                val stream = assets.open(filename)
                // A RuntimeException from readStream is not an IOException, so it escapes this
                // catch and reaches the caller.
                return readStream(stream)
            } catch (e: IOException) {
                Log.e("acmeair.Data", "Exception reading content file $filename")
            }

            return null
        }

        fun readStream(stream: InputStream): String {
            val sb = StringBuilder()
            val br = BufferedReader(InputStreamReader(stream))

            try {
                var line: String? = br.readLine()
                while (line != null) {
                    // Line terminators are dropped, so "{\n}" becomes "{}", and any content that
                    // depends on newlines loses them.
                    sb.append(line)
                    line = br.readLine()
                }
            } catch (e: IOException) {
                throw RuntimeException("Failed to load string from inputstream.", e)
            } finally {
                try {
                    // Closing the reader also closes the asset stream; a failure to close is only
                    // logged.
                    br.close()
                } catch (e: IOException) {
                    Log.e("acmeair.Data", "Failed to close reader.", e)
                }

            }

            return sb.toString()
        }
    }
}
