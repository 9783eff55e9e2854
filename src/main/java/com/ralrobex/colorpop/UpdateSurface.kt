/*
 * Renders a card offering an app update, with the release notes, a progress bar while downloading,
 * any error message, and buttons to dismiss or install. All state lives in hoisted holders passed
 * in by the caller, so every change made here is visible outside. Later, or a successful Install
 * Now, sets availableUpdate to null. Install Now runs downloadAndInstall in a coroutine on the
 * supplied scope and feeds its progress callback into downloadProgress.
 */
package com.ralrobex.colorpop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrobex.colorpop.data.updater.UpdateInfo
import com.ralrobex.colorpop.ui.theme.AccentPurple
import com.ralrobex.colorpop.ui.theme.DarkSurface
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The caller owns isDownloading, downloadProgress, downloadError and availableUpdate; this
 * composable only reads and writes them.
 */
@Composable
fun UpdateSurface(
    update: UpdateInfo,
    isDownloading: MutableState<Boolean>,
    downloadProgress: MutableFloatState,
    downloadError: MutableState<String?>,
    availableUpdate: MutableState<UpdateInfo?>,
    scope: kotlinx.coroutines.CoroutineScope,
    context: android.content.Context
) {
    Surface(
        shape = RoundedCornerShape(24.dp),
        color = DarkSurface,
        tonalElevation = 8.dp
    ) {
        Column(modifier = Modifier.padding(24.dp)) {
            Text(
                text = "🚀 New Update Available (v${update.versionName})",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = update.notes,
                color = Color(0xFFD1D5DB),
                fontSize = 14.sp
            )

            // The bar and the percentage appear only while isDownloading is true. The percentage
            // is downloadProgress times 100, truncated by toInt, so 0.457 shows 45%.
            if (isDownloading.value) {
                Spacer(Modifier.height(16.dp))
                LinearProgressIndicator(
                    progress = { downloadProgress.floatValue },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "Downloading... ${(downloadProgress.floatValue * 100).toInt()}%",
                    color = AccentPurple,
                    fontSize = 12.sp
                )
            }

            // The error shows whenever downloadError is non-null, even when no download is
            // running. A new install attempt clears it.
            downloadError.value?.let { error ->
                Spacer(Modifier.height(8.dp))
                Text(error, color = Color(0xFFF87171), fontSize = 12.sp)
            }

            Spacer(Modifier.height(18.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // This button is disabled during a download. Tapping it only clears
                // availableUpdate, and leaves downloadError and downloadProgress unchanged.
                OutlinedButton(
                    onClick = {
                        availableUpdate.value = null
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !isDownloading.value
                ) {
                    Text("Later")
                }

                Button(
                    onClick = {
                        scope.launch {
                            // The flags are set first so both buttons disable and any old error
                            // disappears before the download starts.
                            isDownloading.value = true
                            downloadError.value = null
                            try {
                                // downloadProgress is not reset here, so a retry shows the
                                // previous value until the callback first reports.
                                downloadAndInstall(context, update.downloadUrl) { downloadProgress.floatValue = it }
                                // The short pause lets the finished progress stay visible before
                                // availableUpdate is cleared.
                                delay(400)
                                availableUpdate.value = null
                            } catch (e: Exception) {
                                // Any Exception becomes this text. If e.message is null, the text
                                // reads "Download failed: null".
                                downloadError.value = "Download failed: ${e.message}"
                            } finally {
                                // This runs on success, on failure and on cancellation, so the
                                // buttons are always enabled again.
                                isDownloading.value = false
                            }
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !isDownloading.value
                ) {
                    Text("Install Now")
                }
            }
        }
    }
}
