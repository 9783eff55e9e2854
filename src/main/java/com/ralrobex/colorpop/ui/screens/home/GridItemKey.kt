package com.ralrobex.colorpop.ui.screens.home

/**
 * Maps a grid index to the key of the item at that position.
 */
internal class GridItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // items must match the grid's item count, or lookup throws.
        return key(items[index])
    }
}
