package com.ralrobex.colorpop.domain.engine

import android.graphics.Bitmap

object Eyedropper {
    /**
     * Samples the color at a specific coordinate position within the image bitmap.
     */
    fun sampleColor(bitmap: Bitmap, x: Int, y: Int): Int? {
        // Out-of-range points return null, since getPixel throws outside the bitmap.
        if (x < 0 || x >= bitmap.width || y < 0 || y >= bitmap.height) {
            return null
        }
        return bitmap.getPixel(x, y)
    }
}
