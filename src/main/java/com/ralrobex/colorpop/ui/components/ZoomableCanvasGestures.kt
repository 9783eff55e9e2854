package com.ralrobex.colorpop.ui.components

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.IntSize
import com.ralrobex.colorpop.domain.model.ToolType

/** Side of the canvas bitmap in pixels, as ColoringViewModel creates it. */
private const val CANVAS_PX = 1024f

/**
 * Runs the canvas gestures until cancelled. One finger taps (bucket, eyedropper) or strokes
 * (brush, eraser); two fingers zoom and pan. Positions reach the callbacks in bitmap pixels,
 * placed as ZoomableCanvas draws the bitmap: centred in the container, scaled, then panned.
 */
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
) {
    val drawing = activeTool == ToolType.BRUSH || activeTool == ToolType.ERASER
    while (true) {
        val down = awaitFirstDown(requireUnconsumed = false)
        // Several events can arrive before the caller recomposes, so one gesture keeps its own
        // scale and offset and reports each change.
        var scale = currentScale.value
        var offset = currentOffset.value
        val centre = Offset(containerSize.value.width / 2f, containerSize.value.height / 2f)
        fun toBitmap(p: Offset) = (p - centre - offset) / scale + Offset(CANVAS_PX / 2f, CANVAS_PX / 2f)

        var stroking = false
        var twoFingers = false
        var pastSlop = false
        do {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull { it.id == down.id } ?: event.changes.first()
            if (event.changes.count { it.pressed } > 1) {
                if (stroking) {
                    val p = toBitmap(change.previousPosition)
                    onStrokeEnd(p.x, p.y)
                    stroking = false
                }
                twoFingers = true
                // The bitmap point under the fingers' centroid stays under it, moved by the pan.
                val zoom = event.calculateZoom()
                val pan = event.calculatePan()
                val fromCentre = event.calculateCentroid(useCurrent = false) - centre
                if (zoom != 1f || pan != Offset.Zero) {
                    val newScale = (scale * zoom).coerceIn(0.1f, 10f)
                    offset = fromCentre + pan - (fromCentre - offset) * (newScale / scale)
                    scale = newScale
                    currentOnScaleChange.value(scale)
                    currentOnOffsetChange.value(offset)
                }
                event.changes.forEach { it.consume() }
            } else if (!twoFingers) {
                if ((change.position - down.position).getDistance() > viewConfiguration.touchSlop) {
                    pastSlop = true
                }
                if (drawing && pastSlop) {
                    if (!stroking) {
                        val start = toBitmap(down.position)
                        onStrokeStart(start.x, start.y)
                        stroking = true
                    }
                    val p = toBitmap(change.position)
                    if (change.pressed) {
                        onStrokeMove(p.x, p.y)
                    } else {
                        onStrokeEnd(p.x, p.y)
                        stroking = false
                    }
                    change.consume()
                } else if (!drawing && !pastSlop && !change.pressed) {
                    val p = toBitmap(change.position)
                    onCanvasTap(p.x.toInt(), p.y.toInt())
                }
            }
        } while (event.changes.any { it.pressed })
    }
}
