package com.ralrobex.colorpop.domain.engine

import android.graphics.Bitmap
import android.graphics.Color
import com.ralrobex.colorpop.domain.model.FillMode
import kotlin.math.hypot

object ScanlineFloodFiller {
    // A mask pixel at least half opaque is a line, so a fill reaches the middle of an
    // anti-aliased edge and the outline drawn on top covers the seam.
    private const val LINE_ALPHA = 128

    /**
     * Fills the zone around (startX, startY) in place and returns true only when a pixel changed.
     * With a mask the zone is bounded by its line pixels; without one it is the start colour's region.
     */
    fun floodFill(workBitmap: Bitmap, maskBitmap: Bitmap?, startX: Int, startY: Int, fillColor: Int, mode: FillMode, patternBitmap: Bitmap?): Boolean {
        val w = workBitmap.width
        val h = workBitmap.height
        if (startX !in 0 until w || startY !in 0 until h) return false
        val pixels = IntArray(w * h)
        workBitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val zone = if (maskBitmap != null) {
            findZone(maskBitmap, startX, startY, w, h)
        } else {
            val target = pixels[startY * w + startX]
            scanZone(w, h, startX, startY) { pixels[it] == target }
        } ?: return false

        val pw = patternBitmap?.width ?: 1
        val ph = patternBitmap?.height ?: 1
        val pattern = patternBitmap?.takeIf { mode == FillMode.PATTERN }
            ?.let { p -> IntArray(pw * ph).also { p.getPixels(it, 0, pw, 0, 0, pw, ph) } }
        var maxDist = 1f
        if (mode == FillMode.RADIAL_GRADIENT) {
            for (i in zone.indices) if (zone[i]) maxDist = maxOf(maxDist, hypot((i % w - startX).toFloat(), (i / w - startY).toFloat()))
        }
        // The gradient runs from fillColor lightened 60% towards white at the tap to fillColor at the far edge.
        val light = blend(fillColor, fillColor or 0xFFFFFF, 0.6f)
        var changed = false
        for (i in zone.indices) {
            if (!zone[i]) continue
            val x = i % w
            val y = i / w
            val color = when {
                mode == FillMode.RADIAL_GRADIENT ->
                    blend(fillColor, light, 1f - hypot((x - startX).toFloat(), (y - startY).toFloat()) / maxDist)
                pattern != null -> pattern[(y % ph) * pw + x % pw]
                else -> fillColor
            }
            if (pixels[i] != color) {
                pixels[i] = color
                changed = true
            }
        }
        if (changed) workBitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return changed
    }

    /**
     * The mask's zone around (x, y) as a width x height bitmap, opaque inside the zone and
     * transparent elsewhere; null without a mask, outside the bitmap or on a line.
     */
    fun computeZoneMask(maskBitmap: Bitmap?, x: Int, y: Int, width: Int, height: Int): Bitmap? {
        val zone = maskBitmap?.let { findZone(it, x, y, width, height) } ?: return null
        val pixels = IntArray(width * height) { if (zone[it]) Color.BLACK else Color.TRANSPARENT }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    private fun findZone(mask: Bitmap, x: Int, y: Int, w: Int, h: Int): BooleanArray? {
        if (x !in 0 until w || y !in 0 until h) return null
        val maskPixels = IntArray(w * h)
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h)
        return scanZone(w, h, x, y) { maskPixels[it] ushr 24 < LINE_ALPHA }
    }

    /** Scanline flood: marks the 4-connected pixels around (x, y) that [open] accepts. */
    private inline fun scanZone(w: Int, h: Int, x: Int, y: Int, open: (Int) -> Boolean): BooleanArray? {
        if (!open(y * w + x)) return null
        val zone = BooleanArray(w * h)
        val seeds = ArrayDeque<Int>()
        seeds.addLast(y * w + x)
        while (seeds.isNotEmpty()) {
            val p = seeds.removeLast()
            if (zone[p]) continue
            val rowStart = p - p % w
            var l = p
            while (l > rowStart && open(l - 1)) l--
            var r = p
            while (r < rowStart + w - 1 && open(r + 1)) r++
            for (i in l..r) zone[i] = true
            // One seed per open run in the rows above and below the filled span.
            for (d in intArrayOf(-w, w)) {
                if (rowStart + d < 0 || rowStart + d >= w * h) continue
                var inRun = false
                for (i in l + d..r + d) {
                    val isOpen = !zone[i] && open(i)
                    if (isOpen && !inRun) seeds.addLast(i)
                    inRun = isOpen
                }
            }
        }
        return zone
    }

    private fun blend(from: Int, to: Int, t: Float): Int {
        fun ch(shift: Int) = ((from shr shift and 0xFF) + ((to shr shift and 0xFF) - (from shr shift and 0xFF)) * t).toInt() shl shift
        return ch(24) or ch(16) or ch(8) or ch(0)
    }
}
