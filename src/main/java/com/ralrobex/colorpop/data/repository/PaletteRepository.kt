/*
 * Builds the app's built-in color palettes from fixed hex strings, with no stored state, so each
 * call to getDefaultPalettes parses every string again and returns new lists and Palette objects.
 * Six palettes are plain color sets, one adds a radial-gradient fill mode, and the last uses
 * pattern fill with its pattern ids read from PatternGenerator when the list is built.
 */
package com.ralrobex.colorpop.data.repository

import android.graphics.Color
import com.ralrobex.colorpop.domain.engine.PatternGenerator
import com.ralrobex.colorpop.domain.model.FillMode
import com.ralrobex.colorpop.domain.model.Palette

class PaletteRepository {
    
    /**
     * Returns eight palettes in a fixed order. A malformed hex string would make Color.parseColor
     * throw IllegalArgumentException here at call time, not when the class loads.
     */
    fun getDefaultPalettes(): List<Palette> {
        // Six-digit hex strings parse to ARGB ints with alpha 0xFF, so "#FFFFFF" becomes
        // 0xFFFFFFFF, which is -1 as a Kotlin Int. This list holds 13 colors.
        val masterColors = listOf(
            Color.parseColor("#E53935"), Color.parseColor("#D81B60"), Color.parseColor("#8E24AA"),
            Color.parseColor("#3949AB"), Color.parseColor("#1E88E5"), Color.parseColor("#00ACC1"),
            Color.parseColor("#00897B"), Color.parseColor("#43A047"), Color.parseColor("#FDD835"),
            Color.parseColor("#FB8C00"), Color.parseColor("#6D4C41"), Color.parseColor("#1E1E24"),
            Color.parseColor("#FFFFFF")
        )
        
        // Palette sizes differ (13, 12, 10, 12, 10, 10, 10 and 8), so callers should not assume a
        // fixed color count.
        val pastelColors = listOf(
            Color.parseColor("#FFB3BA"), Color.parseColor("#FFDFBA"), Color.parseColor("#FFFFBA"),
            Color.parseColor("#BAFFC9"), Color.parseColor("#BAE1FF"), Color.parseColor("#E8BAFF"),
            Color.parseColor("#FFC6FF"), Color.parseColor("#BDB2FF"), Color.parseColor("#A0C4FF"),
            Color.parseColor("#9BF6FF"), Color.parseColor("#FFD1DC"), Color.parseColor("#FDE2E4")
        )
        
        val neonColors = listOf(
            Color.parseColor("#FF0055"), Color.parseColor("#00FF66"), Color.parseColor("#00F0FF"),
            Color.parseColor("#FF00E5"), Color.parseColor("#FFE600"), Color.parseColor("#7B00FF"),
            Color.parseColor("#00FFA3"), Color.parseColor("#FF5400"), Color.parseColor("#FF1493"),
            Color.parseColor("#00FFFF")
        )
        
        val forestColors = listOf(
            Color.parseColor("#1B4332"), Color.parseColor("#2D6A4F"), Color.parseColor("#40916C"),
            Color.parseColor("#52B788"), Color.parseColor("#74C69D"), Color.parseColor("#8B4513"),
            Color.parseColor("#A0522D"), Color.parseColor("#CD853F"), Color.parseColor("#D2B48C"),
            Color.parseColor("#556B2F"), Color.parseColor("#2F4F4F"), Color.parseColor("#3E2723")
        )
        
        val sunsetColors = listOf(
            Color.parseColor("#310D20"), Color.parseColor("#5C1349"), Color.parseColor("#8D1964"),
            Color.parseColor("#BE246C"), Color.parseColor("#E03C58"), Color.parseColor("#F16745"),
            Color.parseColor("#F69D3C"), Color.parseColor("#F8CA3F"), Color.parseColor("#FFE57F"),
            Color.parseColor("#4A154B")
        )
        
        val oceanColors = listOf(
            Color.parseColor("#03045E"), Color.parseColor("#023E8A"), Color.parseColor("#0077B6"),
            Color.parseColor("#0096C7"), Color.parseColor("#00B4D8"), Color.parseColor("#48CAE4"),
            Color.parseColor("#90E0EF"), Color.parseColor("#ADE8F4"), Color.parseColor("#0F4C81"),
            Color.parseColor("#1D3557")
        )
        
        // These ten colors are paired with FillMode.RADIAL_GRADIENT below rather than taking the
        // default mode.
        val gradientColors = listOf(
            Color.parseColor("#FF416C"), Color.parseColor("#FF4B2B"), Color.parseColor("#8A2387"),
            Color.parseColor("#E94057"), Color.parseColor("#F27121"), Color.parseColor("#11998E"),
            Color.parseColor("#38EF7D"), Color.parseColor("#4A00E0"), Color.parseColor("#8E2DE2"),
            Color.parseColor("#00C9FF")
        )
        
        // This set has only eight colors and is the one paired with pattern fill.
        val texturesColors = listOf(
            Color.parseColor("#D97706"),
            Color.parseColor("#DB2777"),
            Color.parseColor("#7C3AED"),
            Color.parseColor("#0F172A"),
            Color.parseColor("#F8FAFC"),
            Color.parseColor("#FCE7F3"),
            Color.parseColor("#F43F5E"),
            Color.parseColor("#38BDF8")
        )
        
        // The first six palettes pass no fill mode and take Palette's default. Only the PATTERN
        // palette gets the list from PatternGenerator.availablePatterns.
        return listOf(
            Palette("master_oil", "🎨 Master Oil", masterColors),
            Palette("soft_pastel", "🌸 Soft Pastel", pastelColors),
            Palette("neon_cyber", "⚡ Neon Cyber", neonColors),
            Palette("forest_earth", "🌿 Forest & Earth", forestColors),
            Palette("sunset_glow", "🌅 Sunset Glow", sunsetColors),
            Palette("deep_ocean", "🌊 Deep Ocean", oceanColors),
            Palette("radial_gradient", "✨ Radial Gradient", gradientColors, FillMode.RADIAL_GRADIENT),
            Palette("glitter_textures", "💎 Glitter & Textures", texturesColors, FillMode.PATTERN, patternIds = PatternGenerator.availablePatterns)
        )
    }
}
