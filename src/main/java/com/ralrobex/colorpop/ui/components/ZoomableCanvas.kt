/*
 * Draws a bitmap centred in its container, scaled by `scale` and shifted by `offset`, then
 * optionally the mask over it, then effects and frame on top. Gesture input goes to
 * `zoomableCanvasGestures`, which receives the tool, the tap and stroke callbacks, and State
 * holders for scale, offset, container size and the change callbacks. That lets the running
 * gesture coroutine read current values without restarting.
 */
package com.ralrobex.colorpop.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import com.ralrobex.colorpop.domain.engine.EffectsRenderer
import com.ralrobex.colorpop.domain.model.FinishingEffects
import com.ralrobex.colorpop.domain.model.SymmetryMode
import com.ralrobex.colorpop.domain.model.ToolType
import com.ralrobex.colorpop.ui.theme.DarkSurface

/** Zoomable and pannable canvas with tap and stroke gesture handling. */
@Composable
fun ZoomableCanvas(
    canvasBitmap: Bitmap,
    maskBitmap: Bitmap?,
    showOutlines: Boolean,
    canvasVersion: Long,
    activeTool: ToolType,
    effects: FinishingEffects = FinishingEffects(),
    symmetryMode: SymmetryMode = SymmetryMode.NONE,
    scale: Float = 1f,
    offset: Offset = Offset.Zero,
    onScaleChange: (Float) -> Unit = {},
    onOffsetChange: (Offset) -> Unit = {},
    onCanvasTap: (Int, Int) -> Unit,
    onStrokeStart: (Float, Float) -> Unit,
    onStrokeMove: (Float, Float) -> Unit,
    onStrokeEnd: (Float, Float) -> Unit,
    modifier: Modifier = Modifier
) {
    // Written by `onSizeChanged` and read by the gesture handler. Because it is state rather than
    // a captured value, the handler sees resizes.
    val containerSize = remember { mutableStateOf(IntSize.Zero) }
    // These holders keep the same identity across recompositions while their values update. Using
    // them as `remember` keys below does not rebuild the gesture block when only scale, offset or
    // their callbacks change.
    val currentScale = rememberUpdatedState(scale)
    val currentOffset = rememberUpdatedState(offset)
    val currentOnScaleChange = rememberUpdatedState(onScaleChange)
    val currentOnOffsetChange = rememberUpdatedState(onOffsetChange)

    // This block is rebuilt when the tool or a tap or stroke callback changes. Since
    // `pointerInput` is keyed on it, that restarts gesture handling.
    val gestures: suspend PointerInputScope.() -> Unit = remember(
        activeTool,
        onCanvasTap,
        onStrokeStart,
        onStrokeMove,
        onStrokeEnd,
        currentScale,
        currentOffset,
        currentOnScaleChange,
        currentOnOffsetChange
    ) {
        {
            // All gesture handling runs inside this one pointer-event scope for the life of the
            // coroutine.
            awaitPointerEventScope {
                zoomableCanvasGestures(
                    activeTool = activeTool,
                    onCanvasTap = onCanvasTap,
                    onStrokeStart = onStrokeStart,
                    onStrokeMove = onStrokeMove,
                    onStrokeEnd = onStrokeEnd,
                    currentScale = currentScale,
                    currentOffset = currentOffset,
                    containerSize = containerSize,
                    currentOnScaleChange = currentOnScaleChange,
                    currentOnOffsetChange = currentOnOffsetChange
                )
            }
        }
    }

    // `pointerInput` is keyed on `activeTool` and `gestures`, so a change to either cancels the
    // old handler and starts a new one.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(DarkSurface)
            .onSizeChanged { containerSize.value = it }
            .pointerInput(activeTool, gestures),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Read so the draw block depends on the bitmap content version
            @Suppress("UNUSED_VARIABLE")
            val version = canvasVersion
            val cw = size.width
            val ch = size.height
            val bw = canvasBitmap.width.toFloat()
            val bh = canvasBitmap.height.toFloat()

            // For example, a container 1080 wide, a bitmap 500 wide, scale 2 and offset.x 0 give
            // (1080 - 1000) / 2 = 40, so the bitmap is centred.
            val baseLeft = (cw - bw * scale) / 2f + offset.x
            val baseTop = (ch - bh * scale) / 2f + offset.y

            val src = android.graphics.Rect(0, 0, canvasBitmap.width, canvasBitmap.height)
            // Truncating to Int can move each edge by up to one pixel from the float position.
            val dst = android.graphics.Rect(
                baseLeft.toInt(),
                baseTop.toInt(),
                (baseLeft + bw * scale).toInt(),
                (baseTop + bh * scale).toInt()
            )

            drawContext.canvas.nativeCanvas.drawBitmap(canvasBitmap, src, dst, null)

            // Drawing a recycled bitmap throws, so such a mask is skipped.
            if (showOutlines && maskBitmap != null && !maskBitmap.isRecycled) {
                // The mask uses the canvas bitmap's `src` and `dst`, so it is stretched over the
                // same screen rectangle.
                drawContext.canvas.nativeCanvas.drawBitmap(maskBitmap, src, dst, null)
            }
            // This runs after the bitmap and mask, so effects and frame draw over both inside
            // `dst`.
            EffectsRenderer.drawEffectsAndFrame(drawContext.canvas.nativeCanvas, dst, effects, symmetryMode, true)
        }
    }
}
