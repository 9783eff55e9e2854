package com.ralrobex.colorpop.domain.model

import android.graphics.Bitmap

/**
 * Being sealed, a when over steps is exhaustive; each snapshot holds a whole canvas bitmap.
 */
sealed interface HistoryStep {
    /**
     * A snapshot of the full canvas bitmap at a point in time.
     */
    data class CanvasSnapshot(val bitmap: Bitmap) : HistoryStep
}
