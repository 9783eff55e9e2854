/*
 * Enumerates the four tool kinds: bucket, brush, eraser and eyedropper.
 */
package com.ralrobex.colorpop.domain.model

enum class ToolType { BUCKET, BRUSH, ERASER, EYEDROPPER }
