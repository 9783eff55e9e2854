package com.ralrobex.colorpop.ui.screens.gallery

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun GalleryScreen(onBack: () -> Unit) {
    Text("PLACEHOLDER gallery")
}
