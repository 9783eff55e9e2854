package com.ralrobex.colorpop.ui.screens.gallery

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ralrobex.colorpop.MainActivity
import com.ralrobex.colorpop.resetViewModelFactory
import com.ralrobex.colorpop.data.repository.LocalGalleryRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalleryScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun freshViewModels() = resetViewModelFactory()

    /** The ids of the artwork images shown, in order. */
    private fun shown() = compose.onAllNodesWithContentDescription("_", substring = true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.ContentDescription].single() }

    @Test
    fun listsNewestFirstDeletesToEmptyAndGoesBack() {
        val repo = LocalGalleryRepository(compose.activity)
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val (a, b) = runBlocking { repo.saveArtwork("a", bitmap) to repo.saveArtwork("b", bitmap) }
        File(b.filePath).setLastModified(System.currentTimeMillis() - 60_000)
        compose.onNodeWithText("My Works").performClick()
        compose.waitUntil(5000) { shown() == listOf(a.id, b.id) }
        compose.onAllNodesWithContentDescription("Delete")[0].performClick()
        compose.waitUntil(5000) { shown() == listOf(b.id) }
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.waitUntil(5000) { compose.onAllNodesWithText("No saved artworks yet").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Photo").assertExists()
    }
}
