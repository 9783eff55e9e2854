/*
 * Holds the state of one coloring session and turns touch input into edits on a shared 1024x1024
 * canvas bitmap. loadTemplate builds that canvas, either from saved auto-progress or as blank
 * white, loads a line mask and publishes both through uiState. Bucket taps run
 * ScanlineFloodFiller, while startStroke, continueStroke and endStroke drive up to four
 * BrushEngine instances, one for each mirrored point of the current SymmetryMode. Each bucket
 * fill, stroke and clear first snapshots the canvas onto a bounded undo stack, then changes the
 * bitmap in place and bumps canvasVersion so observers redraw. Finished edits schedule a debounced
 * auto-save, and saveArtwork combines the canvas, optional outlines and effects into a separate
 * export bitmap.
 */
package com.ralrobex.colorpop.ui.screens.canvas

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ralrobex.colorpop.data.repository.LocalGalleryRepository
import com.ralrobex.colorpop.data.repository.PaletteRepository
import com.ralrobex.colorpop.data.repository.TemplateRepository
import com.ralrobex.colorpop.domain.engine.BrushEngine
import com.ralrobex.colorpop.domain.engine.EffectsRenderer
import com.ralrobex.colorpop.domain.engine.Eyedropper
import com.ralrobex.colorpop.domain.engine.PatternGenerator
import com.ralrobex.colorpop.domain.engine.ScanlineFloodFiller
import com.ralrobex.colorpop.domain.engine.SoundEffectsManager
import com.ralrobex.colorpop.domain.model.BrushConfig
import com.ralrobex.colorpop.domain.model.ColoringTemplate
import com.ralrobex.colorpop.domain.model.FillMode
import com.ralrobex.colorpop.domain.model.FinishingEffects
import com.ralrobex.colorpop.domain.model.Palette
import com.ralrobex.colorpop.domain.model.SymmetryMode
import com.ralrobex.colorpop.domain.model.ToolType
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ColoringViewModel(application: Application) : AndroidViewModel(application) {

    // Repositories and brush engines
    internal val templateRepo = TemplateRepository(application)
    private val paletteRepo = PaletteRepository()
    internal val galleryRepo = LocalGalleryRepository(application)
    private val brushEngine = BrushEngine()
    /**
     * Each mirrored stroke gets its own engine, so each keeps its own stroke state and zone mask.
     * mirrorXBrush follows the horizontally mirrored point, mirrorYBrush the vertically mirrored
     * one and mirrorXYBrush the point mirrored both ways.
     */
    private val mirrorXBrush = BrushEngine()
    private val mirrorYBrush = BrushEngine()
    private val mirrorXYBrush = BrushEngine()

    // UI State
    internal val _uiState = MutableStateFlow(ColoringUiState())
    /**
     * The canvas bitmap is changed in place, so its reference stays the same; canvasVersion in
     * this state is what changes to tell observers to redraw.
     */
    val uiState: StateFlow<ColoringUiState> = _uiState.asStateFlow()

    // Palettes
    val palettes: List<Palette> = paletteRepo.getDefaultPalettes()
    /**
     * Starts on the first default palette, so getDefaultPalettes must return at least one palette
     * or first() throws.
     */
    private val _selectedPalette = MutableStateFlow(palettes.first())
    val selectedPalette: StateFlow<Palette> = _selectedPalette.asStateFlow()

    // Undo / redo history
    internal val undoStack = Stack<Bitmap>()
    internal val redoStack = Stack<Bitmap>()
    /**
     * Cap on undo snapshots. Once 15 are held, pushUndoState drops the oldest, so a 16th edit
     * discards the first.
     */
    private val maxUndoDepth = 15

    /**
     * Holds the pending debounced save. It is replaced on every scheduleAutoSave, so only the last
     * edit within 900 ms writes.
     */
    private var autoSaveJob: Job? = null

    /**
     * Resolves the template, loads its mask and any saved progress, then resets history and
     * publishes everything in one state update.
     */
    fun loadTemplate(templateId: String) {
        viewModelScope.launch {
            // Ids starting with custom_ are not looked up; a template is built from them, with the
            // id also used as the asset path.
            val template = if (templateId.startsWith("custom_")) {
                ColoringTemplate(
                    id = templateId,
                    title = "📷 Custom Photo",
                    category = "Custom",
                    assetPath = templateId
                )
            } else {
                // An unknown id falls back to the first repository template; getTemplates is
                // called a second time for that fallback.
                templateRepo.getTemplates().find { it.id == templateId } 
                    ?: templateRepo.getTemplates().first()
            }

            // Load high-res mask
            val maskBitmap = withContext(Dispatchers.Default) {
                // The mask is decoded on Dispatchers.Default at size 1024, the same size as the
                // canvas.
                templateRepo.loadTemplateBitmap(template.id, 1024)
            }

            // Check for auto-progress save
            val savedProgress = galleryRepo.loadAutoProgress(template.id)
            
            // Saved progress is copied into a mutable ARGB_8888 bitmap because brushes and fills
            // write into it. A saved image of any other size is rescaled to 1024x1024 and copied
            // again so the result stays mutable.
            val canvasBitmap = if (savedProgress != null) {
                val restored = savedProgress.copy(Bitmap.Config.ARGB_8888, true)
                if (restored.width != 1024 || restored.height != 1024) {
                    Bitmap.createScaledBitmap(restored, 1024, 1024, true).copy(Bitmap.Config.ARGB_8888, true)
                } else {
                    restored
                }
            } else {
                // Create blank canvas
                val blank = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888)
                blank.eraseColor(android.graphics.Color.WHITE)
                blank
            }

            // Snapshots from an earlier template belong to a different picture, so both stacks are
            // emptied before the new canvas is shown.
            undoStack.clear()
            redoStack.clear()

            // canvasVersion is bumped here too, even though the bitmap is new, so the counter only
            // ever rises for observers.
            _uiState.value = _uiState.value.copy(
                template = template,
                canvasBitmap = canvasBitmap,
                maskBitmap = maskBitmap,
                canvasVersion = _uiState.value.canvasVersion + 1,
                canUndo = false,
                canRedo = false
            )
        }
    }

    // Debounced auto-save of the canvas progress
    internal fun scheduleAutoSave() {
        // Nothing is saved until both a template and a canvas are loaded.
        val state = _uiState.value
        val templateId = state.template?.id ?: return
        val canvas = state.canvasBitmap ?: return
        
        // Cancelling the previous job restarts the 900 ms wait, so a burst of edits leads to a
        // single save after the last one.
        autoSaveJob?.cancel()
        autoSaveJob = viewModelScope.launch {
            delay(900) // debounce
            // The copy is taken after the delay, so it holds the canvas as it is then. It is
            // immutable (false), so later edits to the live bitmap don't reach the saved image.
            val copyBitmap = canvas.copy(Bitmap.Config.ARGB_8888, false)
            galleryRepo.saveAutoProgress(templateId, copyBitmap)
        }
    }

    // --- Interaction Routing ---

    fun handleCanvasTap(x: Int, y: Int) {
        // Only the bucket and the eyedropper act on taps; for any other tool a tap does nothing.
        val state = _uiState.value
        val canvas = state.canvasBitmap ?: return
        val mask = state.maskBitmap

        when (state.activeTool) {
            ToolType.BUCKET -> {
                // Record initial undo frame
                pushUndoState(canvas)
                
                // When activePatternId is null, patternBitmap stays null for the filler.
                val patternBitmap = state.activePatternId?.let { PatternGenerator.getPattern(it) }
                
                // Gives one seed for each mirrored point. For example, a tap at (100, 200) in QUAD
                // gives (100, 200), (923, 200), (100, 823) and (923, 823).
                val symmetricPoints = getSymmetryPoints(x, y, state.symmetryMode)
                
                // The fill runs on the main thread, like strokes, undo and clear, so no other edit
                // touches the bitmap or the undo stack until it is done.
                viewModelScope.launch {
                    // Every seed shares the single undo frame pushed above, so one undo reverts
                    // all the mirrored fills together.
                    var didFillAny = false
                    for ((targetX, targetY) in symmetricPoints) {
                        val modified = ScanlineFloodFiller.floodFill(
                            workBitmap = canvas,
                            maskBitmap = mask,
                            startX = targetX,
                            startY = targetY,
                            fillColor = state.selectedColor,
                            mode = state.fillMode,
                            patternBitmap = patternBitmap
                        )
                        if (modified) didFillAny = true
                    }
                    
                    // When no seed changed a pixel, the snapshot is removed so undo does not step
                    // through an edit that did nothing.
                    if (!didFillAny && undoStack.isNotEmpty()) {
                        undoStack.pop() // Remove un-utilized undo frame
                    } else if (didFillAny) {
                        SoundEffectsManager.playPop()
                    }

                    // State is rebuilt from the current value rather than the captured state, so
                    // settings changed during the fill are kept. canUndo is recomputed because the
                    // frame may have been popped.
                    withContext(Dispatchers.Main) {
                        _uiState.value = _uiState.value.copy(
                            canvasVersion = _uiState.value.canvasVersion + 1,
                            canUndo = undoStack.isNotEmpty(),
                            canRedo = redoStack.isNotEmpty()
                        )
                        if (didFillAny) scheduleAutoSave()
                    }
                }
            }
            ToolType.EYEDROPPER -> {
                // When sampling yields null, the color and the tool are left unchanged.
                val sampled = Eyedropper.sampleColor(canvas, x, y)
                if (sampled != null) {
                    setColor(sampled)
                    setTool(ToolType.BUCKET) // Switch back to bucket automatically
                }
            }
            else -> {
                // Drawing tools handle stroke events via start/continue/end
            }
        }
    }

    /**
     * The tapped point comes first. Mirrored coordinates use 1024 - 1 - v, so pixel 0 maps to 1023
     * and 1023 maps to 0, matching the canvas size set in loadTemplate. NONE returns only the
     * tapped point.
     */
    private fun getSymmetryPoints(x: Int, y: Int, mode: SymmetryMode): List<Pair<Int, Int>> {
        val points = mutableListOf<Pair<Int, Int>>()
        points.add(x to y)
        if (mode == SymmetryMode.HORIZONTAL || mode == SymmetryMode.QUAD) {
            points.add((1024 - 1 - x) to y)
        }
        if (mode == SymmetryMode.QUAD) {
            points.add(x to (1024 - 1 - y))
            points.add((1024 - 1 - x) to (1024 - 1 - y))
        }
        return points
    }

    // --- Drawing Controls ---

    fun startStroke(x: Float, y: Float) {
        // Takes one snapshot per stroke, so a single undo reverts the whole stroke, mirrors
        // included. It then starts each engine the symmetry mode needs.
        val state = _uiState.value
        val canvas = state.canvasBitmap ?: return
        
        pushUndoState(canvas)
        
        val insideLines = state.brushInsideLines
        val maskBitmap = state.maskBitmap
        val symmetry = state.symmetryMode
        
        // Limit the stroke to the touched zone when painting inside the lines
        brushEngine.setZoneMask(if (insideLines) ScanlineFloodFiller.computeZoneMask(maskBitmap, x.toInt(), y.toInt(), canvas.width, canvas.height) else null)
        brushEngine.startStroke(x, y)
        
        if (symmetry == SymmetryMode.HORIZONTAL || symmetry == SymmetryMode.QUAD) {
            // The mask seed truncates before mirroring. For x = 10.5 the mirrored stroke starts at
            // 1012.5, while its mask is seeded at 1023 - 10 = 1013.
            mirrorXBrush.setZoneMask(if (insideLines) ScanlineFloodFiller.computeZoneMask(maskBitmap, 1024 - 1 - x.toInt(), y.toInt(), canvas.width, canvas.height) else null)
            mirrorXBrush.startStroke(1024 - 1 - x, y)
        }
        if (symmetry == SymmetryMode.QUAD) {
            mirrorYBrush.setZoneMask(if (insideLines) ScanlineFloodFiller.computeZoneMask(maskBitmap, x.toInt(), 1024 - 1 - y.toInt(), canvas.width, canvas.height) else null)
            mirrorYBrush.startStroke(x, 1024 - 1 - y)
            
            mirrorXYBrush.setZoneMask(if (insideLines) ScanlineFloodFiller.computeZoneMask(maskBitmap, 1024 - 1 - x.toInt(), 1024 - 1 - y.toInt(), canvas.width, canvas.height) else null)
            mirrorXYBrush.startStroke(1024 - 1 - x, 1024 - 1 - y)
        }
    }

    /**
     * Draws the next segment for each active engine onto a Canvas wrapping the live bitmap. No
     * undo frame or auto-save happens here; startStroke and endStroke handle those.
     */
    fun continueStroke(x: Float, y: Float) {
        val state = _uiState.value
        val canvas = state.canvasBitmap ?: return
        val androidCanvas = Canvas(canvas)
        // Eraser mode and brushConfig are read again on every move, so a change made during a
        // stroke affects the segments that follow.
        val isEraser = state.activeTool == ToolType.ERASER
        val brushConfig = state.brushConfig
        val symmetry = state.symmetryMode

        brushEngine.continueStroke(androidCanvas, x, y, brushConfig, isEraser)
        
        if (symmetry == SymmetryMode.HORIZONTAL || symmetry == SymmetryMode.QUAD) {
            mirrorXBrush.continueStroke(androidCanvas, 1024 - 1 - x, y, brushConfig, isEraser)
        }
        if (symmetry == SymmetryMode.QUAD) {
            mirrorYBrush.continueStroke(androidCanvas, x, 1024 - 1 - y, brushConfig, isEraser)
            mirrorXYBrush.continueStroke(androidCanvas, 1024 - 1 - x, 1024 - 1 - y, brushConfig, isEraser)
        }

        // Only the version changes, so observers redraw after every segment.
        _uiState.value = _uiState.value.copy(
            canvasVersion = _uiState.value.canvasVersion + 1
        )
    }

    /**
     * Finishes each active engine and clears its zone mask, so the next stroke is unrestricted
     * unless startStroke sets a new mask.
     */
    fun endStroke(x: Float, y: Float) {
        val state = _uiState.value
        val canvas = state.canvasBitmap ?: return
        val androidCanvas = Canvas(canvas)
        val isEraser = state.activeTool == ToolType.ERASER
        val brushConfig = state.brushConfig
        val symmetry = state.symmetryMode

        brushEngine.endStroke(androidCanvas, x, y, brushConfig, isEraser)
        brushEngine.setZoneMask(null)
        
        if (symmetry == SymmetryMode.HORIZONTAL || symmetry == SymmetryMode.QUAD) {
            mirrorXBrush.endStroke(androidCanvas, 1024 - 1 - x, y, brushConfig, isEraser)
            mirrorXBrush.setZoneMask(null)
        }
        if (symmetry == SymmetryMode.QUAD) {
            mirrorYBrush.endStroke(androidCanvas, x, 1024 - 1 - y, brushConfig, isEraser)
            mirrorYBrush.setZoneMask(null)
            mirrorXYBrush.endStroke(androidCanvas, 1024 - 1 - x, 1024 - 1 - y, brushConfig, isEraser)
            mirrorXYBrush.setZoneMask(null)
        }

        // The undo flags are refreshed once the stroke is complete, and each completed stroke
        // schedules an auto-save.
        _uiState.value = _uiState.value.copy(
            canvasVersion = _uiState.value.canvasVersion + 1,
            canUndo = undoStack.isNotEmpty(),
            canRedo = redoStack.isNotEmpty()
        )
        scheduleAutoSave()
    }

    // --- State History ---

    private fun pushUndoState(bitmap: Bitmap) {
        // Stack extends Vector, so removeAt(0) drops the oldest snapshot from the bottom, while
        // push adds at the top.
        if (undoStack.size >= maxUndoDepth) {
            undoStack.removeAt(0)
        }
        // A mutable copy is stored because the live bitmap keeps being edited in place.
        undoStack.push(bitmap.copy(bitmap.config, true))
        // A new edit makes the redo history invalid, so it is cleared.
        redoStack.clear()
        _uiState.value = _uiState.value.copy(canUndo = true, canRedo = false)
    }

    /**
     * Saves the current pixels to the redo stack, then copies the popped snapshot's pixels into
     * the live bitmap. The references are not swapped, so the bitmap held in uiState stays the
     * same object.
     */
    fun undo() {
        if (undoStack.isEmpty()) return
        val current = _uiState.value.canvasBitmap ?: return
        redoStack.push(current.copy(current.config, true))
        
        val prev = undoStack.pop()
        // The buffer holds width*height ints, for example 1024*1024 = 1,048,576 pixels. Snapshots
        // are copies of the live bitmap, so their size matches the read.
        val prevPixels = IntArray(current.width * current.height)
        prev.getPixels(prevPixels, 0, current.width, 0, 0, current.width, current.height)
        current.setPixels(prevPixels, 0, current.width, 0, 0, current.width, current.height)
        
        _uiState.value = _uiState.value.copy(
            canvasVersion = _uiState.value.canvasVersion + 1,
            canUndo = undoStack.isNotEmpty(),
            canRedo = true
        )
        scheduleAutoSave()
    }

    /**
     * Works like undo in reverse: the current pixels go onto the undo stack, and the popped redo
     * snapshot is written into the live bitmap.
     */
    fun redo() {
        if (redoStack.isEmpty()) return
        val current = _uiState.value.canvasBitmap ?: return
        undoStack.push(current.copy(current.config, true))
        
        val next = redoStack.pop()
        val nextPixels = IntArray(current.width * current.height)
        next.getPixels(nextPixels, 0, current.width, 0, 0, current.width, current.height)
        current.setPixels(nextPixels, 0, current.width, 0, 0, current.width, current.height)

        _uiState.value = _uiState.value.copy(
            canvasVersion = _uiState.value.canvasVersion + 1,
            canUndo = true,
            canRedo = redoStack.isNotEmpty()
        )
        scheduleAutoSave()
    }

    /**
     * Takes a snapshot first so a clear can be undone, then fills the live bitmap with the same
     * white a new canvas gets.
     */
    fun clearCanvas() {
        val canvas = _uiState.value.canvasBitmap ?: return
        pushUndoState(canvas)
        canvas.eraseColor(android.graphics.Color.WHITE)
        _uiState.value = _uiState.value.copy(
            canvasVersion = _uiState.value.canvasVersion + 1
        )
        scheduleAutoSave()
    }

    // --- Misc Actions ---

    fun setTool(tool: ToolType) {
        _uiState.value = _uiState.value.copy(activeTool = tool)
    }

    /**
     * Moves the color to the front of recentColors without duplicates and keeps six, so picking C
     * with recents [A, B, C] gives [C, A, B]. Any active pattern is dropped for both fill and
     * brush; fillMode is left as it is.
     */
    fun setColor(color: Int) {
        val newRecent = listOf(color) + _uiState.value.recentColors.filter { it != color }
        _uiState.value = _uiState.value.copy(
            selectedColor = color,
            activePatternId = null,
            recentColors = newRecent.take(6),
            brushConfig = _uiState.value.brushConfig.copy(color = color, patternId = null)
        )
    }

    /**
     * Sets the fill mode to PATTERN and points both the fill and the brush at the chosen pattern.
     */
    fun selectPattern(patternId: String) {
        SoundEffectsManager.playSparkle()
        _uiState.value = _uiState.value.copy(
            fillMode = FillMode.PATTERN,
            activePatternId = patternId,
            brushConfig = _uiState.value.brushConfig.copy(patternId = patternId)
        )
    }

    /**
     * Applies the palette's first color, its fill mode and its first pattern, or null when it has
     * none. The palette needs at least one color or first() throws.
     */
    fun setPalette(palette: Palette) {
        _selectedPalette.value = palette
        val firstPatternId = palette.patternIds.firstOrNull()
        _uiState.value = _uiState.value.copy(
            selectedColor = palette.colors.first(),
            fillMode = palette.fillMode,
            activePatternId = firstPatternId,
            brushConfig = _uiState.value.brushConfig.copy(
                color = palette.colors.first(),
                patternId = firstPatternId
            )
        )
    }

    fun setBrushConfig(config: BrushConfig) {
        _uiState.value = _uiState.value.copy(brushConfig = config)
    }

    fun setBrushInsideLines(inside: Boolean) {
        _uiState.value = _uiState.value.copy(brushInsideLines = inside)
    }

    /**
     * Cycles NONE, HORIZONTAL, QUAD and then back to NONE.
     */
    fun cycleSymmetryMode() {
        val nextMode = when (_uiState.value.symmetryMode) {
            SymmetryMode.NONE -> SymmetryMode.HORIZONTAL
            SymmetryMode.HORIZONTAL -> SymmetryMode.QUAD
            SymmetryMode.QUAD -> SymmetryMode.NONE
        }
        SoundEffectsManager.playSparkle()
        _uiState.value = _uiState.value.copy(symmetryMode = nextMode)
    }

    fun updateEffects(newEffects: FinishingEffects) {
        SoundEffectsManager.playSparkle()
        _uiState.value = _uiState.value.copy(effects = newEffects)
    }

    /**
     * The new mute flag reaches SoundEffectsManager before the pop, so the confirming pop plays
     * only when unmuting.
     */
    fun toggleMute() {
        val nextMute = !_uiState.value.isMuted
        SoundEffectsManager.setMuted(nextMute)
        if (!nextMute) {
            SoundEffectsManager.playPop()
        }
        _uiState.value = _uiState.value.copy(isMuted = nextMute)
    }

    fun toggleOutlines() {
        _uiState.value = _uiState.value.copy(showOutlines = !_uiState.value.showOutlines)
    }

    // --- Exporting Artwork ---

    fun saveArtwork(onSaved: () -> Unit) {
        // Renders into a fresh bitmap, so outlines and the frame are never drawn onto the live
        // canvas.
        val state = _uiState.value
        val canvas = state.canvasBitmap ?: return
        val mask = state.maskBitmap
        // Without a template, the artwork is saved under the id custom.
        val templateId = state.template?.id ?: "custom"
        
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isSaving = true)
            
            // Render final export bitmap with outlines and effects
            val exportBitmap = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
            val exportCanvas = Canvas(exportBitmap)
            exportCanvas.drawBitmap(canvas, 0f, 0f, null)
            
            // The mask is drawn over the colors only when outlines are on and the mask has not
            // been recycled.
            if (state.showOutlines && mask != null && !mask.isRecycled) {
                exportCanvas.drawBitmap(mask, 0f, 0f, null)
            }
            
            // Draw finishing effects & frame on top
            EffectsRenderer.drawEffectsAndFrame(
                canvas = exportCanvas,
                rect = Rect(0, 0, canvas.width, canvas.height),
                effects = state.effects,
                symmetryMode = SymmetryMode.NONE, // No symmetry guides in the export
                includeGuides = false
            )
            
            galleryRepo.saveArtwork(templateId, exportBitmap)
            // The plain canvas, without outlines or effects, is also written as auto-progress so
            // reopening the template resumes from it.
            galleryRepo.saveAutoProgress(templateId, canvas)
            
            SoundEffectsManager.playSparkle()
            _uiState.value = _uiState.value.copy(isSaving = false, saveSuccess = true)
            // onSaved runs after isSaving is cleared and saveSuccess is set.
            onSaved()
        }
    }
    
    /**
     * Releases all four brush engines when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        brushEngine.release()
        mirrorXBrush.release()
        mirrorYBrush.release()
        mirrorXYBrush.release()
    }
}
