/*
 * Draws a floating tool panel: a row of round icon buttons selects the bucket, brush or eraser
 * tool and cycles the symmetry mode, and a brush-settings section slides open below the row. The
 * panel keeps only one piece of state of its own, which is whether the settings are open. The
 * active tool, brush config, inside-lines flag and symmetry mode all come in as parameters, and
 * each change goes out through a callback, so the caller must pass the new values back in before
 * the highlight moves. ToolIconButton draws each button and fills its circle when the button is
 * selected.
 */
package com.ralrobex.colorpop.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixNormal
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Flip
import androidx.compose.material.icons.filled.FormatColorFill
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.ralrobex.colorpop.domain.model.BrushConfig
import com.ralrobex.colorpop.domain.model.SymmetryMode
import com.ralrobex.colorpop.domain.model.ToolType
import com.ralrobex.colorpop.ui.theme.DarkSurface

/**
 * The inside-lines and symmetry parameters have defaults, so callers can leave them out, but the
 * symmetry button is still shown and then calls an empty lambda.
 */
@Composable
fun ToolDrawer(
    activeTool: ToolType,
    brushConfig: BrushConfig,
    brushInsideLines: Boolean = true,
    symmetryMode: SymmetryMode = SymmetryMode.NONE,
    onToolSelected: (ToolType) -> Unit,
    onBrushConfigChanged: (BrushConfig) -> Unit,
    onToggleInsideLines: (Boolean) -> Unit = {},
    onCycleSymmetry: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions but reset to closed if the drawer leaves composition. Only
    // a tap on Brush sets it to true, so if the caller switches to the brush some other way, the
    // settings stay closed.
    var showBrushSettings by remember { mutableStateOf(false) }

    Surface(
        modifier = modifier.padding(12.dp),
        shape = RoundedCornerShape(20.dp),
        color = DarkSurface.copy(alpha = 0.95f),
        tonalElevation = 6.dp,
    ) {
        Column(
            modifier = Modifier.padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Drag handle
            Box(
                modifier = Modifier
                    .padding(bottom = 6.dp)
                    .width(32.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color.White.copy(alpha = 0.35f)),
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Picking Bucket or Eraser also clears the flag, so the settings don't reappear
                // later when activeTool becomes BRUSH without a Brush tap.
                ToolIconButton(
                    icon = Icons.Default.FormatColorFill,
                    label = "Bucket",
                    isSelected = activeTool == ToolType.BUCKET,
                    onClick = {
                        onToolSelected(ToolType.BUCKET)
                        showBrushSettings = false
                    }
                )
                // Tapping Brush while it is already active keeps the settings open rather than
                // toggling them closed.
                ToolIconButton(
                    icon = Icons.Default.Brush,
                    label = "Brush",
                    isSelected = activeTool == ToolType.BRUSH,
                    onClick = {
                        onToolSelected(ToolType.BRUSH)
                        showBrushSettings = true
                    }
                )
                ToolIconButton(
                    icon = Icons.Default.AutoFixNormal,
                    label = "Eraser",
                    isSelected = activeTool == ToolType.ERASER,
                    onClick = {
                        onToolSelected(ToolType.ERASER)
                        showBrushSettings = false
                    }
                )
                // Symmetry cycle button
                ToolIconButton(
                    icon = Icons.Default.Flip,
                    label = symmetryMode.label,
                    isSelected = symmetryMode != SymmetryMode.NONE,
                    onClick = onCycleSymmetry,
                )
            }

            // Both checks are needed: if the caller changes activeTool to something else after a
            // Brush tap, the flag stays true, and the tool check is what hides the settings.
            AnimatedVisibility(visible = showBrushSettings && activeTool == ToolType.BRUSH) {
                // Brush edits go straight to the caller's callbacks, and the shown values only
                // change once the caller passes a new brushConfig or brushInsideLines back in.
                BrushSettings(
                    brushConfig = brushConfig,
                    onConfigChanged = onBrushConfigChanged,
                    brushInsideLines = brushInsideLines,
                    onToggleInsideLines = onToggleInsideLines,
                )
            }
        }
    }
}

/**
 * The label is used only as the icon's content description for accessibility and is never drawn as
 * visible text.
 */
@Composable
private fun ToolIconButton(
    icon: ImageVector,
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The button is clipped before the background is set, so the selection fill is a 44dp circle
    // rather than a square.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(
                if (isSelected) MaterialTheme.colorScheme.primary
                else Color.Transparent
            ),
    ) {
        // The icon is white on the primary fill when selected and gray on a transparent background
        // otherwise.
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(22.dp),
            tint = if (isSelected) Color.White
            else Color.Gray,
        )
    }
}
