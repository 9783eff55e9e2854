package com.ralrobex.colorpop.ui.screens.canvas

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ralrobex.colorpop.domain.model.ArtFrame

// PLACEHOLDER until the canvas screen lands: shows only the template's title.
@Composable
fun CanvasScreen(templateId: String, onBack: () -> Unit) {
    val viewModel: ColoringViewModel = viewModel()
    LaunchedEffect(templateId) { viewModel.loadTemplate(templateId) }
    val state by viewModel.uiState.collectAsState()
    Text(state.template?.title ?: "")
}

@Composable internal fun paperTextureLabel() = Text("Paper") // PLACEHOLDER
@Composable internal fun warmGlowLabel() = Text("Glow")
@Composable internal fun sparklesLabel() = Text("Sparkles")
@Composable internal fun FrameLabel(frame: ArtFrame) = Text(frame.displayName)
@Composable internal fun buttonLabel() = Text("Done")
