package com.ralrobex.colorpop.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.IntSize
import com.ralrobex.colorpop.domain.model.BrushConfig
import com.ralrobex.colorpop.domain.model.ToolType

// PLACEHOLDERS, to be replaced
@Composable
fun BrushSettings(brushConfig: BrushConfig, onConfigChanged: (BrushConfig) -> Unit, brushInsideLines: Boolean, onToggleInsideLines: (Boolean) -> Unit) {}

@Composable
fun ColorBall3D(color: Int, isSelected: Boolean, onClick: () -> Unit) {}

@Composable
fun PaletteSelectorNewItem(selectedColor: Int, onColorSelected: (Int) -> Unit) {}

internal suspend fun AwaitPointerEventScope.zoomableCanvasGestures(
    activeTool: ToolType,
    onCanvasTap: (Int, Int) -> Unit,
    onStrokeStart: (Float, Float) -> Unit,
    onStrokeMove: (Float, Float) -> Unit,
    onStrokeEnd: (Float, Float) -> Unit,
    currentScale: State<Float>,
    currentOffset: State<Offset>,
    containerSize: MutableState<IntSize>,
    currentOnScaleChange: State<(Float) -> Unit>,
    currentOnOffsetChange: State<(Offset) -> Unit>,
) {}
