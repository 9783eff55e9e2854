package com.ralrobex.colorpop.domain.model

/**
 * The colour literal is a Long above Int.MAX_VALUE, so toInt() wraps it to a negative ARGB Int.
 */
data class BrushConfig(
    /** Which brush tool is active. */
    val preset: BrushPreset = BrushPreset.PENCIL,
    /** Base brush size. */
    val size: Float = 12f,
    /** Paint opacity (0f..1f). */
    val alpha: Float = 1f,
    val color: Int = 0xFFFF0000.toInt(),
    /** Selected pattern, if any. */
    val patternId: String? = null
)
