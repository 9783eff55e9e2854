package com.ralrobex.colorpop.data.updater

data class UpdateInfo(val versionCode: Int, val versionName: String, val notes: String, val downloadUrl: String)
