/*
 * Ties one ColoringViewModel to the colouring UI. Its uiState and selectedPalette flows feed every
 * control, and the controls call back into it for tools, colours, palettes, history, saving and
 * effects. Zoom, pan and which dialog is open stay in local state instead. ZoomableCanvas turns
 * touches into bitmap-pixel calls to handleCanvasTap or to the startStroke, continueStroke and
 * endStroke sequence. A save ends in a snackbar driven by the state, not by the save callback.
 * ActionIcon and the small label composables serve this screen and the effects dialog.
 */
package com.ralrobex.colorpop.ui.screens.canvas

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Colorize
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.LayersClear
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ralrobex.colorpop.domain.engine.SoundEffectsManager
import com.ralrobex.colorpop.domain.model.ArtFrame
import com.ralrobex.colorpop.domain.model.ToolType
import com.ralrobex.colorpop.ui.components.ColorBall3D
import com.ralrobex.colorpop.ui.components.ColorWheelDialog
import com.ralrobex.colorpop.ui.components.PaletteSelectorRowContent
import com.ralrobex.colorpop.ui.components.ToolDrawer
import com.ralrobex.colorpop.ui.components.ZoomableCanvas
import com.ralrobex.colorpop.ui.theme.DarkSurface

/**
 * The colouring screen of one template: the top bar, the zoomable canvas with the tool drawer
 * over it, then the palettes, the palette's colours or patterns, and the recent colours.
 */
@Composable
fun CanvasScreen(templateId: String, onBack: () -> Unit) {
    // viewModel() scopes the instance to the current ViewModelStoreOwner, which under NavHost is
    // this destination's back stack entry. The instance therefore outlives recomposition and
    // configuration changes.
    val viewModel: ColoringViewModel = viewModel()
    // Reruns only when templateId changes, not on every recomposition.
    LaunchedEffect(templateId) {
        // The sound engine is app-wide; it follows this view model's mute state.
        SoundEffectsManager.setMuted(viewModel.uiState.value.isMuted)
        // A recreated screen finds its view model with the template loaded and keeps its history.
        if (viewModel.uiState.value.template?.id != templateId) viewModel.loadTemplate(templateId)
    }
    // Collecting both flows here recomposes the screen on each state emission.
    val state by viewModel.uiState.collectAsState()
    val selectedPalette by viewModel.selectedPalette.collectAsState()
    // Zoom and pan live in the screen, not the view model, and ZoomableCanvas reports gesture
    // changes back through onScaleChange and onOffsetChange.
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    var showEffects by remember { mutableStateOf(false) }
    var showColorWheel by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    // Keyed on isSaving, so it runs both when saving starts and when it stops. Only a stop with
    // saveSuccess set shows the snackbar.
    LaunchedEffect(state.isSaving) {
        if (!state.isSaving && state.saveSuccess) snackbar.showSnackbar("Saved to My Works")
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize()) {
            // The top bar has the title and save on its first row and the canvas actions on its
            // second.
            Surface(color = DarkSurface) {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        ActionIcon(Icons.AutoMirrored.Filled.ArrowBack, "Back", onClick = onBack)
                        // Blank until a template has loaded.
                        Text(
                            state.template?.title ?: "",
                            Modifier.weight(1f),
                            style = MaterialTheme.typography.titleLarge,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // While saving, the spinner takes the Save button's place, so no second
                        // save can be started from here.
                        if (state.isSaving) {
                            CircularProgressIndicator(Modifier.padding(12.dp).size(24.dp))
                        } else {
                            // The completion callback is empty; the snackbar comes from the
                            // isSaving effect above.
                            ActionIcon(Icons.Default.Save, "Save") { viewModel.saveArtwork {} }
                        }
                    }
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                        // Undo and Redo are disabled when the view model reports no history in
                        // that direction.
                        ActionIcon(Icons.AutoMirrored.Filled.Undo, "Undo", state.canUndo) { viewModel.undo() }
                        ActionIcon(Icons.AutoMirrored.Filled.Redo, "Redo", state.canRedo) { viewModel.redo() }
                        ActionIcon(Icons.Default.Delete, "Clear canvas") { viewModel.clearCanvas() }
                        // Each icon names the action it performs, so the current state picks the
                        // opposite label: shown outlines offer Hide outlines.
                        if (state.showOutlines) {
                            ActionIcon(Icons.Default.Layers, "Hide outlines") { viewModel.toggleOutlines() }
                        } else {
                            ActionIcon(Icons.Default.LayersClear, "Show outlines") { viewModel.toggleOutlines() }
                        }
                        if (state.isMuted) {
                            ActionIcon(Icons.AutoMirrored.Filled.VolumeOff, "Unmute") { viewModel.toggleMute() }
                        } else {
                            ActionIcon(Icons.AutoMirrored.Filled.VolumeUp, "Mute") { viewModel.toggleMute() }
                        }
                        // Only opens the local dialog; the effects themselves change through
                        // updateEffects.
                        ActionIcon(Icons.Default.AutoAwesome, "Effects") { showEffects = true }
                    }
                }
            }

            // Takes all the height the bars leave, and the Box lets ToolDrawer float over the
            // bottom of the canvas.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                val canvasBitmap = state.canvasBitmap
                // A spinner fills the space until the view model has a canvas bitmap.
                if (canvasBitmap == null) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                } else {
                    // Taps and strokes arrive already in bitmap pixels: taps as Ints for
                    // handleCanvasTap, and strokes as Floats in start, move, end order.
                    ZoomableCanvas(
                        canvasBitmap = canvasBitmap,
                        maskBitmap = state.maskBitmap,
                        showOutlines = state.showOutlines,
                        canvasVersion = state.canvasVersion,
                        activeTool = state.activeTool,
                        effects = state.effects,
                        symmetryMode = state.symmetryMode,
                        scale = scale,
                        offset = offset,
                        onScaleChange = { scale = it },
                        onOffsetChange = { offset = it },
                        onCanvasTap = { x, y -> viewModel.handleCanvasTap(x, y) },
                        onStrokeStart = { x, y -> viewModel.startStroke(x, y) },
                        onStrokeMove = { x, y -> viewModel.continueStroke(x, y) },
                        onStrokeEnd = { x, y -> viewModel.endStroke(x, y) },
                        modifier = Modifier
                            .semantics { contentDescription = "Canvas" }
                            .onSizeChanged {
                                // The canvas bitmap is 1024 px square; it starts fitted and centred.
                                scale = minOf(it.width, it.height) / 1024f
                                // A zero offset centres the bitmap, because positions are measured
                                // from the container's centre. A 1080 by 1500 container gives the
                                // fit scale 1080/1024, about 1.05. Every later size change, such
                                // as a rotation, resets any zoom and pan.
                                offset = Offset.Zero
                            }
                    )
                }
                // Drawn after the canvas in the same Box, so it sits on top at the bottom edge. It
                // carries the tool, brush and symmetry choices.
                ToolDrawer(
                    activeTool = state.activeTool,
                    brushConfig = state.brushConfig,
                    brushInsideLines = state.brushInsideLines,
                    symmetryMode = state.symmetryMode,
                    onToolSelected = { viewModel.setTool(it) },
                    onBrushConfigChanged = { viewModel.setBrushConfig(it) },
                    onToggleInsideLines = { viewModel.setBrushInsideLines(it) },
                    onCycleSymmetry = { viewModel.cycleSymmetryMode() },
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }

            // Scrolls sideways when the palette names exceed the width.
            Row(
                Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // A chip is marked selected by matching the palette id, not by object identity.
                viewModel.palettes.forEach { palette ->
                    FilterChip(
                        selected = palette.id == selectedPalette.id,
                        onClick = { viewModel.setPalette(palette) },
                        label = { Text(palette.name) }
                    )
                }
            }
            // PaletteSelectorRowContent adds its items to this LazyRow's scope. The fixed 54 dp
            // height keeps the row steady, since a selected ball is larger than the others.
            LazyRow(
                Modifier.fillMaxWidth().height(54.dp).semantics { contentDescription = "Colours" },
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                PaletteSelectorRowContent(
                    selectedPalette = selectedPalette,
                    activePatternId = state.activePatternId,
                    selectedColor = state.selectedColor,
                    onColorSelected = { viewModel.setColor(it) },
                    onPatternSelected = { viewModel.selectPattern(it) }
                )
            }
            // The Recent strip takes the width left over between its label and the two colour
            // tools.
            Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Recent", color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
                Row(
                    Modifier.weight(1f).horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A recent ball is ringed only when no pattern is active and its colour equals
                    // the selected one, so choosing a pattern unrings them all.
                    state.recentColors.forEach { color ->
                        ColorBall3D(color, state.activePatternId == null && color == state.selectedColor) {
                            viewModel.setColor(color)
                        }
                    }
                }
                // Opens ColorWheelDialog, which starts from the selected colour and reports picks
                // through setColor.
                ActionIcon(Icons.Default.Palette, "Color wheel") { showColorWheel = true }
                // ToolDrawer has no eyedropper; it is lit while active, until a tap takes a colour.
                IconButton(onClick = { viewModel.setTool(ToolType.EYEDROPPER) }) {
                    Icon(
                        Icons.Default.Colorize,
                        "Eyedropper",
                        tint = if (state.activeTool == ToolType.EYEDROPPER) MaterialTheme.colorScheme.primary else LocalContentColor.current
                    )
                }
            }
        }
        // Surface passes its minimum size on to its content, so this Box fills the screen and the
        // snackbar sits at its bottom, over the column.
        Box(contentAlignment = Alignment.BottomCenter) { SnackbarHost(snackbar) }
    }

    // The dialogs sit outside the Surface and appear over the whole screen while their local flags
    // are true.
    if (showEffects) {
        Dialog(onDismissRequest = { showEffects = false }) {
            Surface(shape = RoundedCornerShape(24.dp), color = DarkSurface) {
                // Each change goes straight to updateEffects; the trailing lambda only clears
                // showEffects.
                EffectsDialogContent(state.effects, { viewModel.updateEffects(it) }) { showEffects = false }
            }
        }
    }
    if (showColorWheel) {
        ColorWheelDialog(state.selectedColor, { viewModel.setColor(it) }) { showColorWheel = false }
    }
}

/**
 * An IconButton whose icon description doubles as its accessible label; enabled defaults to true.
 */
@Composable
private fun ActionIcon(icon: ImageVector, description: String, enabled: Boolean = true, onClick: () -> Unit) {
    IconButton(onClick = onClick, enabled = enabled) { Icon(icon, description) }
}

// The labels of EffectsDialogContent; small, so the five frame chips fit in one row.
@Composable internal fun paperTextureLabel() = Text("Paper", fontSize = 12.sp)
@Composable internal fun warmGlowLabel() = Text("Glow", fontSize = 12.sp)
@Composable internal fun sparklesLabel() = Text("Sparkles", fontSize = 12.sp)
/**
 * Frame names get 11 sp, a step below the other labels.
 */
@Composable internal fun FrameLabel(frame: ArtFrame) = Text(frame.displayName, fontSize = 11.sp)
/**
 * The only label here left at the default size.
 */
@Composable internal fun buttonLabel() = Text("Done")
