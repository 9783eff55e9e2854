package com.ralrobex.colorpop.data.updater

import android.content.Context

object UpdateChecker {
    suspend fun checkForUpdate(context: Context): UpdateInfo? = null // PLACEHOLDER
}
