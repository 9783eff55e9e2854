/*
 * Defines five brush presets, each bundling a display name with default size, spacing and opacity.
 */
package com.ralrobex.colorpop.domain.model

/**
 * Brush presets with their default settings.
 */
enum class BrushPreset(
    val displayName: String,
    val defaultSize: Float,
    val defaultSpacing: Float,
    val defaultAlpha: Float     // opacity 0f..1f
) {
    PENCIL("Pencil", 4f, 0.10f, 0.95f),
    MARKER("Marker", 14f, 0.15f, 0.85f),
    CRAYON("Crayon", 18f, 0.25f, 0.75f),
    /**
     * Airbrush has the largest size, smallest spacing and faintest opacity.
     */
    AIRBRUSH("Airbrush", 32f, 0.05f, 0.25f),
    WATERCOLOR("Watercolor", 24f, 0.20f, 0.50f);
}
