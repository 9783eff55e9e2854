package com.ralrobex.colorpop.ui.screens.home

import android.content.Context
import android.net.Uri
import com.ralrobex.colorpop.data.repository.TemplateRepository
import com.ralrobex.colorpop.domain.engine.PhotoToSketchConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the result of the system photo picker. Converts the picked photo to line art
 * on [Dispatchers.Default], saves it as a custom template and selects it.
 */
internal class PhotoPickerCallback(
    private val onTemplateSelected: (String) -> Unit,
    private val context: Context,
    private val uri: Uri,
) {
    suspend fun onPicked() {
        // If conversion returns null, nothing is saved and no template is selected; failures stay
        // silent.
        val customLineArtId = withContext(Dispatchers.Default) {
            val bitmap = PhotoToSketchConverter.convertUriToLineArt(context, uri, 1024)
            bitmap?.let {
                TemplateRepository(context).saveCustomTemplate(it)
            }
        }
        // Selection runs after withContext returns, back on the caller's dispatcher rather than
        // Default.
        customLineArtId?.let(onTemplateSelected)
    }
}
