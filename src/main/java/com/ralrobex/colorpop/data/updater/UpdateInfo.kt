package com.ralrobex.colorpop.data.updater

/** The newest release as the update server describes it; versionCode is what the check compares. */
data class UpdateInfo(val versionCode: Long, val versionName: String, val notes: String, val downloadUrl: String)
