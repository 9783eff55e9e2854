/*
 * Holds one immutable snapshot of the coloring screen: the template, canvas and mask bitmaps, a
 * version counter, tool, color, fill and brush choices, outline, symmetry and effects settings,
 * and mute, undo/redo and save flags. Being a data class, it supports copy() to derive changed
 * states and field-by-field equality.
 */
package com.ralrobex.colorpop.ui.screens.canvas

import android.graphics.Bitmap
import android.graphics.Color
import com.ralrobex.colorpop.domain.model.BrushConfig
import com.ralrobex.colorpop.domain.model.ColoringTemplate
import com.ralrobex.colorpop.domain.model.FillMode
import com.ralrobex.colorpop.domain.model.FinishingEffects
import com.ralrobex.colorpop.domain.model.SymmetryMode
import com.ralrobex.colorpop.domain.model.ToolType

data class ColoringUiState(
    val template: ColoringTemplate? = null,
    val canvasBitmap: Bitmap? = null,
    val maskBitmap: Bitmap? = null,
    val canvasVersion: Long = 0L,
    val activeTool: ToolType = ToolType.BUCKET,
    val selectedColor: Int = Color.parseColor("#E53935"),
    val fillMode: FillMode = FillMode.SOLID,
    val activePatternId: String? = null,
    val recentColors: List<Int> = listOf(
        Color.parseColor("#E53935"),
        Color.parseColor("#1E88E5"),
        Color.parseColor("#43A047"),
        Color.parseColor("#FDD835"),
        Color.parseColor("#8E24AA")
    ),
    val brushConfig: BrushConfig = BrushConfig(color = Color.parseColor("#E53935")),
    val brushInsideLines: Boolean = true,
    val showOutlines: Boolean = true,
    val symmetryMode: SymmetryMode = SymmetryMode.NONE,
    val effects: FinishingEffects = FinishingEffects(),
    val isMuted: Boolean = false,
    val canUndo: Boolean = false,
    val canRedo: Boolean = false,
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false
)
