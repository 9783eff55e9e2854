/*
 * Shows a brush panel with no state of its own. It reads brushConfig and brushInsideLines and
 * reports each change, either as a fresh copy through onConfigChanged or as a Boolean through
 * onToggleInsideLines. The caller owns the values and must feed them back for the controls to
 * move.
 */
package com.ralrobex.colorpop.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrobex.colorpop.domain.model.BrushConfig
import com.ralrobex.colorpop.domain.model.BrushPreset
import kotlin.math.roundToInt

/** The brush panel of the tool drawer: presets, size, opacity and painting inside the lines. */
@Composable
fun BrushSettings(
    brushConfig: BrushConfig,
    onConfigChanged: (BrushConfig) -> Unit,
    brushInsideLines: Boolean,
    onToggleInsideLines: (Boolean) -> Unit
) {
    Column(Modifier.padding(top = 8.dp)) {
        // Scrolls sideways so any number of presets fits; a chip is selected only when it equals
        // the config's preset.
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            BrushPreset.entries.forEach { preset ->
                // A preset brings its size; the opacity stays, as BrushEngine scales it by the
                // preset's own alpha.
                FilterChip(
                    selected = brushConfig.preset == preset,
                    onClick = { onConfigChanged(brushConfig.copy(preset = preset, size = preset.defaultSize)) },
                    label = { Text(preset.displayName) }
                )
            }
        }
        // Size runs from 2 to 64, and the label rounds, so 12.6 shows as Size 13.
        SliderRow("Size ${brushConfig.size.roundToInt()}", "Brush size", brushConfig.size, 2f..64f) {
            onConfigChanged(brushConfig.copy(size = it))
        }
        // Opacity is kept between 0.1 and 1 and shown as a percent, so 0.456 shows as 46%.
        SliderRow("Opacity ${(brushConfig.alpha * 100).roundToInt()}%", "Brush opacity", brushConfig.alpha, 0.1f..1f) {
            onConfigChanged(brushConfig.copy(alpha = it))
        }
        // The whole row is the toggle target. The Switch gets a null callback, so it only shows
        // the state and doesn't take the click itself.
        Row(
            Modifier.toggleable(brushInsideLines, onValueChange = onToggleInsideLines),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Inside the lines", Modifier.weight(1f), color = Color.White, fontSize = 13.sp)
            Switch(checked = brushInsideLines, onCheckedChange = null)
        }
    }
}

/**
 * A single labelled slider. The fixed 92 dp label width lines up the sliders, and the semantics
 * description gives each one a stable name while the visible label changes with the value.
 */
@Composable
private fun SliderRow(
    label: String,
    description: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    onChange: (Float) -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.width(92.dp), color = Color.White, fontSize = 13.sp)
        Slider(value, onChange, Modifier.semantics { contentDescription = description }, valueRange = range)
    }
}
