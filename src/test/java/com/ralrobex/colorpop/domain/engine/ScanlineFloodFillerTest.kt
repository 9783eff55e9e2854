package com.ralrobex.colorpop.domain.engine

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.ralrobex.colorpop.domain.model.FillMode
import com.ralrobex.colorpop.domain.model.ToolType
import com.ralrobex.colorpop.ui.screens.canvas.ColoringUiState
import com.ralrobex.colorpop.ui.screens.canvas.ColoringViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanlineFloodFillerTest {
    private val white = Color.WHITE
    private val vm = ColoringViewModel(RuntimeEnvironment.getApplication())

    private fun await(cond: (ColoringUiState) -> Boolean) {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond(vm.uiState.value)) return
            Thread.sleep(5)
        }
        fail("timed out")
    }

    // animal_frog: a square outline, its line 160..207 px in from each side of the 1024 canvas
    private fun frog() {
        vm.loadTemplate("animal_frog")
        await { it.canvasBitmap != null }
    }

    private fun tap(x: Int, y: Int) {
        val v = vm.uiState.value.canvasVersion
        vm.handleCanvasTap(x, y)
        await { it.canvasVersion > v }
    }

    private fun px(x: Int, y: Int) = vm.uiState.value.canvasBitmap!!.getPixel(x, y)

    @Test
    fun tapFillsZoneUpToLineAndNoOpTapsLeaveNoUndoStep() {
        frog()
        val red = vm.uiState.value.selectedColor
        tap(512, 512)
        assertEquals(red, px(512, 512))
        assertEquals(red, px(210, 810))
        assertEquals(white, px(184, 512))
        assertEquals(white, px(100, 100))
        assertEquals(1, vm.undoStack.size)
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)
        tap(300, 300)
        tap(184, 512)
        tap(-5, 512)
        assertEquals(1, vm.undoStack.size)
        assertTrue(vm.uiState.value.canUndo)
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)

        vm.toggleMute()
        vm.setColor(Color.BLUE)
        tap(512, 512)
        assertEquals(Color.BLUE, px(220, 220))
        assertEquals(2, vm.undoStack.size)
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)
        vm.toggleMute()
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size)
    }

    @Test
    fun eachFillModeGivesItsOwnPixels() {
        frog()
        vm.setPalette(vm.palettes.first { it.fillMode == FillMode.RADIAL_GRADIENT })
        val base = vm.uiState.value.selectedColor
        tap(512, 512)
        val centre = px(512, 512)
        val edge = px(220, 220)
        fun sum(c: Int) = Color.red(c) + Color.green(c) + Color.blue(c)
        assertTrue(sum(centre) > sum(px(700, 512)) && sum(px(700, 512)) > sum(edge))
        assertTrue(sum(edge) - sum(base) in 0..20)

        vm.selectPattern("stripes")
        tap(50, 50)
        val tile = PatternGenerator.getPattern("stripes")
        for ((x, y) in listOf(50 to 50, 1000 to 1000, 130 to 700)) {
            assertEquals(tile.getPixel(x % 128, y % 128), px(x, y))
        }
        assertEquals(centre, px(512, 512))
    }

    @Test
    fun symmetryFillsMirroredZones() {
        // A cross of lines splits the canvas into four quarters
        val cross = IntArray(1 shl 20) { if (it % 1024 in 508..515 || it / 1024 in 508..515) Color.BLACK else 0 }
        val mask = Bitmap.createBitmap(cross, 1024, 1024, Bitmap.Config.ARGB_8888)
        val canvas = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888).apply { eraseColor(white) }
        vm._uiState.value = vm.uiState.value.copy(canvasBitmap = canvas, maskBitmap = mask)
        vm.cycleSymmetryMode()
        val red = vm.uiState.value.selectedColor
        tap(100, 100)
        assertEquals(red, px(923, 400))
        assertEquals(white, px(100, 923))
        assertEquals(white, px(512, 100))

        vm.cycleSymmetryMode()
        vm.setColor(Color.GREEN)
        tap(400, 400)
        for ((x, y) in listOf(10 to 10, 1013 to 10, 10 to 1013, 1013 to 1013)) assertEquals(Color.GREEN, px(x, y))
        assertEquals(white, px(512, 512))
    }

    @Test
    fun brushInsideLinesStaysInTouchedZone() {
        frog()
        vm.setTool(ToolType.BRUSH)
        vm.startStroke(300f, 512f)
        vm.continueStroke(100f, 512f)
        vm.endStroke(50f, 512f)
        assertNotEquals(white, px(250, 512))
        assertEquals(white, px(184, 512))
        assertEquals(white, px(100, 512))
        assertTrue(vm.uiState.value.canUndo)
    }
}
