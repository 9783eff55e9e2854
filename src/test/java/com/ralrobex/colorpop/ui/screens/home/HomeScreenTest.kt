package com.ralrobex.colorpop.ui.screens.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.ralrobex.colorpop.MainActivity
import com.ralrobex.colorpop.resetViewModelFactory
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun freshViewModels() = resetViewModelFactory()

    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Waits until home is gone and the canvas shows [title]. */
    private fun opened(title: String) = compose.waitUntil(5000) { !has("Photo") && has(title) }

    @Test
    fun gridShowsThumbnailsAndChipNarrowsIt() {
        compose.waitUntil(5000) {
            compose.onAllNodesWithContentDescription("Cute Alpaca").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Pro").performScrollTo().performClick()
        compose.onNodeWithText("Cute Alpaca").assertDoesNotExist()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Sacred Star"))
        compose.onNodeWithText("Sacred Star").performClick()
        opened("Sacred Star")
    }

    @Test
    fun portraitCardAndStartOpenProPortrait() {
        compose.onNodeWithText("Pro Portrait").performClick()
        opened("Floral Muse")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithContentDescription("Start").performClick()
        opened("Floral Muse")
    }

    @Test
    fun pickedPhotoOpensAsCustomLineArt() {
        val activity = compose.activity
        val photo = File(activity.cacheDir, "photo.png")
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        Canvas(bitmap).drawRect(16f, 16f, 48f, 48f, Paint())
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A photo that is gone by the time it is read leaves home as it is.
        compose.onNodeWithText("Photo").performClick()
        val gone = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(gone.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(activity.cacheDir, "gone.png"))))
        compose.waitForIdle()
        assertTrue(has("Photo"))
        compose.onNodeWithText("Photo").performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("image/*", request.intent.type)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        opened("📷 Custom Photo")
        val file = File(activity.filesDir, "custom_templates").listFiles()!!.single()
        assertTrue(file.name.startsWith("custom_"))
        val pixels = IntArray(1024 * 1024)
        BitmapFactory.decodeFile(file.path).getPixels(pixels, 0, 1024, 0, 0, 1024, 1024)
        val alpha = pixels.map { it ushr 24 }
        assertEquals(listOf(0, 0), listOf(alpha[0], alpha[512 * 1024 + 512]))
        assertTrue(alpha.any { it == 255 })
    }
}
