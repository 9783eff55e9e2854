package com.ralrobex.colorpop.ui.screens.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Maps a grid index to the span of the item at that position.
 */
internal class GridItemSpanProvider(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // index must be below items.size; otherwise the list lookup throws
        // IndexOutOfBoundsException.
        return span(
            scope,
            items[index],
        )
    }
}
