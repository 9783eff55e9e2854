package com.ralrobex.colorpop

import android.content.Context

suspend fun downloadAndInstall(context: Context, url: String, onProgress: (Float) -> Unit) {
    TODO("PLACEHOLDER")
}
