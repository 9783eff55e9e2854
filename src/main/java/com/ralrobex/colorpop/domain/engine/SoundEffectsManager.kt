package com.ralrobex.colorpop.domain.engine

import android.media.AudioManager
import android.media.ToneGenerator

/**
 * Short synthesized tones for canvas feedback; no sound files. Nothing plays while muted.
 */
object SoundEffectsManager {
    private val toneGenerator by lazy { ToneGenerator(AudioManager.STREAM_MUSIC, 80) }
    @Volatile
    private var muted = false

    /** A short beep after a fill. */
    fun playPop() = play(ToneGenerator.TONE_PROP_BEEP, 60)

    /** A brighter double tone for patterns, symmetry, effects and saving. */
    fun playSparkle() = play(ToneGenerator.TONE_PROP_ACK, 150)

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    private fun play(tone: Int, durationMs: Int) {
        if (!muted) toneGenerator.startTone(tone, durationMs)
    }
}
