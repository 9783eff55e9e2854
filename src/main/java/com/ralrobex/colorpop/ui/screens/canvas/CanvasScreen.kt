package com.ralrobex.colorpop.ui.screens.canvas

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ralrobex.colorpop.domain.model.ArtFrame

@Composable
fun CanvasScreen(templateId: String, onBack: () -> Unit) {
    Text("PLACEHOLDER canvas $templateId")
}

@Composable internal fun paperTextureLabel() = Text("Paper") // PLACEHOLDER
@Composable internal fun warmGlowLabel() = Text("Glow")
@Composable internal fun sparklesLabel() = Text("Sparkles")
@Composable internal fun FrameLabel(frame: ArtFrame) = Text(frame.displayName)
@Composable internal fun buttonLabel() = Text("Done")
