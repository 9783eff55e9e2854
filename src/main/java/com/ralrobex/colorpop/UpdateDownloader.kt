/*
 * Downloads one file over HTTP on the IO dispatcher into a fixed path under the cache. Once the
 * transfer has finished, it starts an ACTION_VIEW intent with a FileProvider content URI so the
 * package installer can read the file.
 */
package com.ralrobex.colorpop

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads the release at [url] into the cache folder that res/xml/file_paths.xml shares,
 * reporting progress as a fraction from 0 to 1, then hands it to the package installer.
 * Throws on an HTTP error status or a failed transfer.
 */
suspend fun downloadAndInstall(context: Context, url: String, onProgress: (Float) -> Unit) {
    val file = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // A status other than 200 throws before the file is touched, and the finally block
            // still disconnects.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode}")
            }
            // contentLengthLong is -1 when the server sends no length, and then only the final 1f
            // is reported. With 1,000,000 bytes, the first 8192-byte read reports about 0.008.
            val total = connection.contentLengthLong
            val file = File(context.cacheDir, "updates/update.apk")
            file.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) onProgress(done.toFloat() / total)
                    }
                }
            }
            // Every onProgress call, this one included, runs on the IO dispatcher, not on the
            // caller's thread.
            onProgress(1f)
            file
        } finally {
            connection.disconnect()
        }
    }
    // The authority must match the provider declared in the manifest, and the read grant lets the
    // installer open the URI.
    val uri = FileProvider.getUriForFile(context, "com.ralrobex.colorpop.fileprovider", file)
    context.startActivity(
        Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    )
}
