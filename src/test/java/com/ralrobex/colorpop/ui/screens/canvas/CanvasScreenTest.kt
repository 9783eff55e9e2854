package com.ralrobex.colorpop.ui.screens.canvas

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.TouchInjectionScope
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.click
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelStore
import com.ralrobex.colorpop.MainActivity
import com.ralrobex.colorpop.resetViewModelFactory
import com.ralrobex.colorpop.domain.engine.PatternGenerator
import com.ralrobex.colorpop.domain.model.ArtFrame
import com.ralrobex.colorpop.domain.model.BrushConfig
import com.ralrobex.colorpop.domain.model.BrushPreset
import com.ralrobex.colorpop.domain.model.FillMode
import com.ralrobex.colorpop.domain.model.FinishingEffects
import com.ralrobex.colorpop.domain.model.SymmetryMode
import com.ralrobex.colorpop.domain.model.ToolType
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class CanvasScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val red = Color.parseColor("#E53935")

    /** The canvas entry's view model, from the NavController's per-entry stores. */
    private fun vm(): ColoringViewModel {
        val s = compose.activity.viewModelStore
        val nav = s.keys().map { s[it]!! }.first { it.javaClass.simpleName == "NavControllerViewModel" }
        val f = nav.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }
        return (f.get(nav) as Map<*, *>).values.map { it as ViewModelStore }
            .flatMap { v -> v.keys().map { v[it] } }.filterIsInstance<ColoringViewModel>().last()
    }
    private val state get() = vm().uiState.value
    private fun pixel(x: Int, y: Int) = state.canvasBitmap!!.getPixel(x, y)
    private fun waitFor(cond: () -> Boolean) = compose.waitUntil(20_000) { runCatching(cond).getOrDefault(false) }
    private fun press(description: String) = compose.onNodeWithContentDescription(description).performClick()
    private fun open() {
        resetViewModelFactory()
        compose.onNodeWithText("Cute Alpaca").performClick()
        waitFor { state.canvasBitmap != null }
        compose.waitForIdle()
    }
    private fun canvas(block: TouchInjectionScope.() -> Unit) =
        compose.onNodeWithContentDescription("Canvas").performTouchInput(block)
    /** Where bitmap pixel (x, y) is on the canvas while it is fitted. */
    private fun TouchInjectionScope.at(x: Float, y: Float) = (Offset(x, y) - Offset(512f, 512f)) * (minOf(width, height) / 1024f) + center

    @Test
    fun fillUndoRedoClearAndBack() {
        open()
        compose.onNodeWithText("Cute Alpaca").assertExists()
        assertEquals(Color.WHITE, pixel(512, 512))
        canvas { click(center) }
        waitFor { pixel(512, 512) == red }
        assertEquals(Color.WHITE, pixel(512, 40))
        press("Undo")
        waitFor { pixel(512, 512) == Color.WHITE && state.canRedo }
        press("Redo")
        waitFor { pixel(512, 512) == red }
        press("Clear canvas")
        waitFor { pixel(512, 512) == Color.WHITE && state.canUndo }
        press("Back")
        compose.onNodeWithText("Sleeping Kitty").assertExists()
    }

    @Test
    fun brushEraserAndSymmetry() {
        open()
        press("Brush")
        compose.onNodeWithText("Marker").performClick()
        compose.onNodeWithText("Inside the lines").performClick()
        compose.onNodeWithContentDescription("Brush size").performSemanticsAction(SemanticsActions.SetProgress) { it(30f) }
        press("Off")
        assertEquals(BrushConfig(BrushPreset.MARKER, 30f, color = red), state.brushConfig)
        assertEquals(false to SymmetryMode.HORIZONTAL, state.brushInsideLines to state.symmetryMode)
        canvas { swipe(at(200f, 250f), at(320f, 250f), 300) }
        waitFor { pixel(260, 250) != Color.WHITE && pixel(1023 - 260, 250) != Color.WHITE }
        press("Eraser")
        canvas { swipe(at(200f, 250f), at(320f, 250f), 300) }
        waitFor { pixel(260, 250) == Color.WHITE && pixel(1023 - 260, 250) == Color.WHITE }
    }

    @Test
    fun watercolorMultipliesInsideTheLinesAndStrokeAfterFillKeepsItsUndoFrame() {
        open()
        canvas { click(center) }
        waitFor { pixel(512, 512) == red }
        val filled = state.canvasBitmap!!.copy(Bitmap.Config.ARGB_8888, false)
        press("Brush")
        compose.onNodeWithText("Watercolor").performScrollTo().performClick()
        canvas { swipe(at(450f, 512f), at(570f, 512f), 300) }
        waitFor { Color.red(pixel(510, 512)) < Color.red(red) }
        assertEquals(Color.WHITE, pixel(512, 40))
        // A fill tapped just before a stroke is in the stroke's undo frame; a fill that changes
        // nothing drops its own frame, not the stroke's.
        press("Clear canvas")
        compose.runOnUiThread {
            vm().setTool(ToolType.BUCKET)
            vm().handleCanvasTap(512, 512)
            vm().handleCanvasTap(512, 512)
            vm().startStroke(500f, 300f)
            vm().endStroke(520f, 300f)
        }
        compose.waitForIdle()
        assertEquals(5, vm().undoStack.size)
        assertTrue(vm().undoStack.peek().sameAs(filled))
    }

    @Test
    fun palettesPatternsWheelAndEyedropper() {
        open()
        compose.onNodeWithText("💎 Glitter & Textures").performScrollTo().performClick()
        compose.onNodeWithContentDescription("Colours").onChildAt(1).performClick()
        assertEquals(FillMode.PATTERN to PatternGenerator.availablePatterns[1], state.fillMode to state.activePatternId)
        compose.onNodeWithText("✨ Radial Gradient").performScrollTo().performClick()
        assertEquals(FillMode.RADIAL_GRADIENT, state.fillMode)
        press("Color wheel")
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[5].performClick()
        compose.onNodeWithText("Done · Color Away!").performClick()
        val blue = 0xFF3D5AFE.toInt()
        assertEquals(blue to blue, state.selectedColor to state.recentColors.first())
        compose.onNodeWithContentDescription("Colours").onChildAt(0).assertIsSelected()
        press("Eyedropper")
        assertEquals(ToolType.EYEDROPPER, state.activeTool)
        canvas { click(center) }
        waitFor { state.selectedColor == Color.WHITE && state.activeTool == ToolType.BUCKET }
    }

    @Test
    fun outlinesMuteEffectsAndSave() {
        open()
        press("Hide outlines")
        assertEquals(false, state.showOutlines)
        press("Show outlines")
        press("Mute")
        assertEquals(true, state.isMuted)
        press("Unmute")
        assertEquals(false, state.isMuted)
        press("Effects")
        compose.onNodeWithText("Sparkles").performClick()
        compose.onNodeWithText("Wood").performClick()
        compose.onNodeWithText("Done").performClick()
        assertEquals(FinishingEffects(sparkles = true, frame = ArtFrame.WOOD), state.effects)
        press("Save")
        val dir = File(compose.activity.filesDir, "saved_artworks")
        waitFor { state.saveSuccess }
        compose.onNodeWithText("Saved to My Works").assertExists()
        val saved = BitmapFactory.decodeFile(dir.listFiles()!![0].path)
        assertEquals(Color.parseColor("#78350F"), saved.getPixel(10, 10))
        assertTrue(Color.alpha(saved.getPixel(512, 136)) == 255 && saved.getPixel(512, 136) != Color.WHITE)
    }

    @Test
    fun zoomPanAndAutoSaveRestoredOnReopen() {
        open()
        // Spread doubles while the centroid moves 600 bitmap px down: the tap lands at y 62.
        canvas {
            val pan = at(512f, 1112f) - center
            pinch(center - Offset(40f, 0f), center + pan - Offset(80f, 0f), center + Offset(40f, 0f), center + pan + Offset(80f, 0f), 400)
        }
        val version = state.canvasVersion
        canvas { click(at(512f, 212f)) }
        // The fill publishes its state, and schedules the auto-save, after its pixels are in.
        waitFor { state.canvasVersion > version }
        assertEquals(red to Color.WHITE, pixel(512, 40) to pixel(512, 512))
        val autoSave = File(compose.activity.filesDir, "autosave/animal_alpaca.png")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertFalse(autoSave.exists())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        waitFor { autoSave.exists() }
        press("Back")
        open()
        assertEquals(red to Color.WHITE, pixel(512, 40) to pixel(512, 512))
    }
}
