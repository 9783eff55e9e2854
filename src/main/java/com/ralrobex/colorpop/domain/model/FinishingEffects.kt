package com.ralrobex.colorpop.domain.model

/**
 * Finishing effects applied to the artwork.
 */
data class FinishingEffects(
    val paperTexture: Boolean = false,
    val warmGlow: Boolean = false,
    val sparkles: Boolean = false,
    val frame: ArtFrame = ArtFrame.NONE
)
