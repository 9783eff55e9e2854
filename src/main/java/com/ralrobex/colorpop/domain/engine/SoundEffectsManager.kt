package com.ralrobex.colorpop.domain.engine

// PLACEHOLDER
object SoundEffectsManager {
    fun playPop() {}
    fun playSparkle() {}
    fun setMuted(muted: Boolean) {}
}
