/*
 * Builds the body of a dialog for choosing finishing effects and an art frame. It never changes
 * `effects` itself: each chip tap sends a modified copy to `onEffectsChanged`. Chips only show the
 * new state once the caller passes that copy back in as `effects`. The closing button only calls
 * `onDismiss`.
 */
package com.ralrobex.colorpop.ui.screens.canvas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrobex.colorpop.domain.model.ArtFrame
import com.ralrobex.colorpop.domain.model.FinishingEffects

@Composable
internal fun EffectsDialogContent(
    effects: FinishingEffects,
    onEffectsChanged: (FinishingEffects) -> Unit,
    onDismiss: () -> Unit,
) {
    Column(Modifier.padding(20.dp)) {
        Text("✨ Finishing Effects & Frames", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(14.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The lambda is remembered with `effects` as a key. A new lambda is made whenever
            // `effects` changes, so each toggle copies the latest value. If the lambda were kept
            // longer, it would copy an old snapshot and could undo another flag changed since
            // then.
            val paperTextureToggle = remember(onEffectsChanged, effects) {
                { onEffectsChanged(effects.copy(paperTexture = !effects.paperTexture)) }
            }
            // Every chip in this row gets `weight(1f)`, so the three chips share the row width
            // equally.
            FilterChip(effects.paperTexture, paperTextureToggle, { paperTextureLabel() }, modifier = Modifier.weight(1f))
            val warmGlowToggle = remember(onEffectsChanged, effects) {
                { onEffectsChanged(effects.copy(warmGlow = !effects.warmGlow)) }
            }
            FilterChip(effects.warmGlow, warmGlowToggle, { warmGlowLabel() }, modifier = Modifier.weight(1f))
            val sparklesToggle = remember(onEffectsChanged, effects) {
                { onEffectsChanged(effects.copy(sparkles = !effects.sparkles)) }
            }
            FilterChip(effects.sparkles, sparklesToggle, { sparklesLabel() }, modifier = Modifier.weight(1f))
        }
        Spacer(Modifier.height(14.dp))
        Text("Artistic Frame", color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp)
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Each `ArtFrame` entry gets its own chip. `frame` holds one value, so exactly one
            // chip is selected at a time. Adding `f` to the key gives each entry its own
            // remembered lambda.
            ArtFrame.entries.forEach { f ->
                val frameSelect = remember(onEffectsChanged, effects, f) {
                    { onEffectsChanged(effects.copy(frame = f)) }
                }
                FilterChip(effects.frame == f, frameSelect, { FrameLabel(f) })
            }
        }
        Spacer(Modifier.height(16.dp))
        // The dialog has no separate apply step. Changes were already sent on each tap, so this
        // button only closes the dialog.
        Button(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            content = { buttonLabel() }
        )
    }
}
