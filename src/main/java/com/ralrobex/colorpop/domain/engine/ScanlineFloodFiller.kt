package com.ralrobex.colorpop.domain.engine

import android.graphics.Bitmap
import com.ralrobex.colorpop.domain.model.FillMode

// PLACEHOLDER
object ScanlineFloodFiller {
    fun floodFill(workBitmap: Bitmap, maskBitmap: Bitmap?, startX: Int, startY: Int, fillColor: Int, mode: FillMode, patternBitmap: Bitmap?): Boolean = false
    fun computeZoneMask(maskBitmap: Bitmap?, x: Int, y: Int, width: Int, height: Int): Bitmap? = null
}
