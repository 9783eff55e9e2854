package com.ralrobex.colorpop.data.updater

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object UpdateChecker {
    /** Manifest meta-data naming the update server's query URL. */
    private const val UPDATE_URL_KEY = "com.ralrobex.colorpop.UPDATE_URL"

    /**
     * Asks the update server for its newest release and returns it when its versionCode is higher
     * than the installed one; null when it is not, or when the server can't be reached or read.
     */
    suspend fun checkForUpdate(context: Context): UpdateInfo? = withContext(Dispatchers.IO) {
        try {
            val pm = context.packageManager
            val url = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData.getString(UPDATE_URL_KEY)
            val json = JSONObject(URL(url).readText())
            val update = UpdateInfo(
                versionCode = json.getLong("versionCode"),
                versionName = json.getString("versionName"),
                notes = json.getString("notes"),
                downloadUrl = json.getString("downloadUrl")
            )
            val installed = PackageInfoCompat.getLongVersionCode(pm.getPackageInfo(context.packageName, 0))
            update.takeIf { it.versionCode > installed }
        } catch (_: Exception) {
            null
        }
    }
}
