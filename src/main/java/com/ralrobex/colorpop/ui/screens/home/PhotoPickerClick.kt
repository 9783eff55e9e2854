package com.ralrobex.colorpop.ui.screens.home

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * Launches the system photo picker for images on click.
 */
internal class PhotoPickerClick(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        launcher.launch("image/*")
    }
}
