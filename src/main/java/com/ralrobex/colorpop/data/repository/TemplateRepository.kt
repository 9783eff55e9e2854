/*
 * Supplies coloring templates and their bitmaps. The template list comes from a JSON catalog in
 * the assets, or from a hard-coded list when the catalog yields nothing. A bitmap is looked up in
 * this order: app-private storage for ids starting with "custom_", thumbnail assets for small
 * sizes, full-size assets, and finally a blank white square. saveCustomTemplate writes PNGs into
 * the same directory the loader reads, using the "custom_" prefix the loader checks for. Apart
 * from the Context, nothing is stored, so every call rereads the catalog or decodes the image
 * again.
 */
package com.ralrobex.colorpop.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.ralrobex.colorpop.domain.model.ColoringTemplate
import java.io.File
import java.io.FileOutputStream
import org.json.JSONObject

/**
 * The Context is used for both asset access and filesDir, and results are not cached between
 * calls.
 */
class TemplateRepository(private val context: Context) {

    companion object {
        private const val TAG = "TemplateRepository"
        /**
         * This path is relative to the assets root, not to the file system.
         */
        private const val CATALOG_PATH = "templates/catalog.json"
    }

    /**
     * Returns the templates from catalog.json, or the built-in list when none could be loaded.
     */
    fun getTemplates(): List<ColoringTemplate> {
        val catalogTemplates = loadTemplatesFromCatalogJson()
        // The built-in list is used when the catalog is missing, cannot be parsed or has an empty
        // "templates" array. If an entry fails partway through, the entries parsed before it are
        // still returned and the built-in list is not used.
        if (catalogTemplates.isNotEmpty()) {
            return catalogTemplates
        }
        return getFallbackTemplates()
    }

    /**
     * Saves a bitmap as a custom template in app-private storage and returns its id.
     */
    fun saveCustomTemplate(bitmap: Bitmap): String {
        // The directory layout must match the path built in loadTemplateBitmap, or saved templates
        // cannot be found again.
        val directory = File(context.filesDir, "custom_templates")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // The id comes from the millisecond clock. Two saves within the same millisecond get the
        // same id, and the later write replaces the earlier file.
        val id = "custom_${System.currentTimeMillis()}"
        val file = File(directory, "$id.png")
        // PNG is lossless, so the quality value of 100 has no effect. use closes the stream even
        // if compress throws, but I/O errors are not caught here and reach the caller.
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        // The returned id has no extension; the loader appends ".png" when it rebuilds the file
        // path.
        return id
    }

    /**
     * Loads a template bitmap. For sizes <= 256 it first tries the thumbnail assets;
     * otherwise, or if no thumbnail is available, it loads the full image scaled to [size].
     */
    fun loadTemplateBitmap(templateId: String, size: Int = 1024): Bitmap {
        // Custom templates are stored in app-private storage.
        if (templateId.startsWith("custom_")) {
            val file = File(context.filesDir, "custom_templates/$templateId.png")
            if (file.exists()) {
                // If decodeFile returns null, the method falls through to the asset lookups below.
                val customBitmap = BitmapFactory.decodeFile(file.absolutePath)
                if (customBitmap != null) {
                    // Custom images are forced to a size x size square regardless of aspect ratio.
                    // For example, an 800x600 image at the default 1024 becomes 1024x1024 and is
                    // stretched. Unlike asset thumbnails, they are scaled even for small sizes.
                    return if (customBitmap.width != size || customBitmap.height != size) {
                        Bitmap.createScaledBitmap(customBitmap, size, size, true)
                    } else {
                        customBitmap
                    }
                }
            }
        }

        // 1. If small size requested (for cell thumbnails), use thumbnail assets
        if (size <= 256) {
            // If the first thumbnail path throws, the second is tried. If that one also throws,
            // the outer catch logs and control moves on to the full image.
            try {
                // Try asset paths for thumbnails
                val thumbStream = try {
                    context.assets.open("templates/thumbs/${templateId}_thumb.png")
                } catch (e: Exception) {
                    // Fall back to the thumbnails folder
                    context.assets.open("templates/thumbnails/${templateId}.png")
                }
                
                // Thumbnails are returned at their stored dimensions and are not scaled to size.
                val bitmap = BitmapFactory.decodeStream(thumbStream)
                thumbStream.close()
                if (bitmap != null) {
                    return bitmap
                }
            } catch (thumbEx: Exception) {
                // This is logged at debug level because missing thumbnails are an expected case
                // that the full-image path covers.
                Log.d(TAG, "Thumbnail not found for $templateId, trying full image: ${thumbEx.message}")
            }
        }

        // 2. If size > 256 or thumbnail failed, load full image from assets
        try {
            // The path is always derived from the id, so a catalog "image" value that points
            // elsewhere is not used here.
            val inputStream = context.assets.open("templates/images/$templateId.png")
            val fullBitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
            if (fullBitmap != null) {
                // Scaling is skipped only for an exact size x size match. For example, a 2048x2048
                // asset at the default size of 1024 is halved, while non-square assets are
                // stretched to a square.
                if (fullBitmap.width == size && fullBitmap.height == size) {
                    return fullBitmap
                }
                return Bitmap.createScaledBitmap(fullBitmap, size, size, true)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed loading asset image for $templateId: ${e.message}")
        }

        // Return fallback clean white canvas
        val fallback = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        fallback.eraseColor(android.graphics.Color.WHITE)
        return fallback
    }

    /**
     * Loads templates from the asset catalog.json file.
     */
    private fun loadTemplatesFromCatalogJson(): List<ColoringTemplate> {
        // The list is created outside the try block, so entries added before an exception are
        // still returned.
        val list = mutableListOf<ColoringTemplate>()
        try {
            val jsonString =
                context.assets.open(CATALOG_PATH).bufferedReader().use { it.readText() }
            val root = JSONObject(jsonString)
            // getJSONArray throws when "templates" is missing, which leaves the list empty and
            // leads getTemplates to the built-in list.
            val templatesArray = root.getJSONArray("templates")

            for (i in 0 until templatesArray.length()) {
                val item = templatesArray.getJSONObject(i)
                val id = item.getString("id")
                // The title is taken from "name" if present, otherwise from "title", and falls
                // back to the id.
                val title = if (item.has("name")) item.getString("name") else item.optString("title", id)
                // Category is required: getString throws when it is missing, which ends parsing
                // and drops every later entry.
                val category = item.getString("category") // "Animals", "Fantasy", "Kids", etc.
                // The image path is taken from "image" first, then "imagePath", and otherwise
                // follows the same templates/images/<id>.png pattern the loader uses.
                val imagePath = item.optString("image", item.optString("imagePath", "templates/images/$id.png"))
                // Entries without a difficulty are treated as "Medium".
                val difficulty = item.optString("difficulty", "Medium")

                list.add(
                    ColoringTemplate(
                        id,
                        title,
                        category,
                        imagePath,
                        difficulty
                    )
                )
            }
        } catch (e: Exception) {
            // Parse errors are logged and not rethrown, so callers only ever see a possibly
            // shorter list.
            Log.e(TAG, "Error parsing templates/catalog.json: ${e.message}")
        }
        return list
    }

    /**
     * Built-in catalog used when catalog.json yields no templates.
     */
    private fun getFallbackTemplates(): List<ColoringTemplate> {
        // Every image path here follows templates/images/<id>.png, matching the path
        // loadTemplateBitmap opens. The categories are Animals, Fantasy, Kids, Mandala and Pro,
        // and the floral ids fall under Mandala.
        return listOf(
            ColoringTemplate("animal_alpaca", "Cute Alpaca", "Animals", "templates/images/animal_alpaca.png", "Easy"),
            ColoringTemplate("animal_lion", "Majestic Lion", "Animals", "templates/images/animal_lion.png", "Medium"),
            ColoringTemplate("animal_cat", "Sleeping Kitty", "Animals", "templates/images/animal_cat.png", "Easy"),
            ColoringTemplate("animal_dog", "Playful Puppy", "Animals", "templates/images/animal_dog.png", "Easy"),
            ColoringTemplate("animal_bear", "Gentle Bear", "Animals", "templates/images/animal_bear.png", "Medium"),
            ColoringTemplate("animal_owl", "Night Owl", "Animals", "templates/images/animal_owl.png", "Medium"),
            ColoringTemplate("animal_cow", "Happy Cow", "Animals", "templates/images/animal_cow.png", "Easy"),
            ColoringTemplate("animal_horse", "Wild Stallion", "Animals", "templates/images/animal_horse.png", "Medium"),
            ColoringTemplate("animal_octopus", "Ocean Octopus", "Animals", "templates/images/animal_octopus.png", "Medium"),
            ColoringTemplate("animal_frog", "Lilypad Frog", "Animals", "templates/images/animal_frog.png", "Easy"),
            ColoringTemplate("animal_hummingbird", "Hummingbird", "Animals", "templates/images/animal_hummingbird.png", "Medium"),
            ColoringTemplate("animal_fish", "Tropical Koi", "Animals", "templates/images/animal_fish.png", "Easy"),
            ColoringTemplate("fantasy_creazilla_dragon", "Fire Dragon", "Fantasy", "templates/images/fantasy_creazilla_dragon.png", "Hard"),
            ColoringTemplate("fantasy_unicorn_cloud", "Cloud Unicorn", "Fantasy", "templates/images/fantasy_unicorn_cloud.png", "Easy"),
            ColoringTemplate("fantasy_fairy", "Forest Fairy", "Fantasy", "templates/images/fantasy_fairy.png", "Medium"),
            ColoringTemplate("fantasy_chibi_princess", "Chibi Princess", "Fantasy", "templates/images/fantasy_chibi_princess.png", "Easy"),
            ColoringTemplate("fantasy_knight", "Royal Knight", "Fantasy", "templates/images/fantasy_knight.png", "Hard"),
            ColoringTemplate("fantasy_flying_dragon", "Sky Dragon", "Fantasy", "templates/images/fantasy_flying_dragon.png", "Medium"),
            ColoringTemplate("fantasy_starlight_unicorn", "Starlight Unicorn", "Fantasy", "templates/images/fantasy_starlight_unicorn.png", "Medium"),
            ColoringTemplate("fantasy_fairy_tattoo", "Mystic Fairy", "Fantasy", "templates/images/fantasy_fairy_tattoo.png", "Hard"),
            ColoringTemplate("kids_tyrannosaurus", "T-Rex King", "Kids", "templates/images/kids_tyrannosaurus.png", "Medium"),
            ColoringTemplate("kids_triceratops", "Triceratops", "Kids", "templates/images/kids_triceratops.png", "Easy"),
            ColoringTemplate("kids_brachiosaurus", "Brachiosaurus", "Kids", "templates/images/kids_brachiosaurus.png", "Easy"),
            ColoringTemplate("kids_stegosaurus", "Spiky Stegosaurus", "Kids", "templates/images/kids_stegosaurus.png", "Medium"),
            ColoringTemplate("kids_pteranodon", "Sky Pteranodon", "Kids", "templates/images/kids_pteranodon.png", "Medium"),
            ColoringTemplate("kids_ice_cream", "Sweet Ice Cream", "Kids", "templates/images/kids_ice_cream.png", "Easy"),
            ColoringTemplate("kids_gingerbread", "Gingerbread Man", "Kids", "templates/images/kids_gingerbread.png", "Easy"),
            ColoringTemplate("kids_snowman", "Frosty Snowman", "Kids", "templates/images/kids_snowman.png", "Easy"),
            ColoringTemplate("kids_surfer_boy", "Beach Surfer", "Kids", "templates/images/kids_surfer_boy.png", "Easy"),
            ColoringTemplate("kids_airplane", "Sky Airplane", "Kids", "templates/images/kids_airplane.png", "Easy"),
            ColoringTemplate("mandala_sun", "Sun Mandala", "Mandala", "templates/images/mandala_sun.png", "Hard"),
            ColoringTemplate("mandala_celtic", "Celtic Knot Mandala", "Mandala", "templates/images/mandala_celtic.png", "Hard"),
            ColoringTemplate("mandala_elephant", "Sacred Elephant", "Mandala", "templates/images/mandala_elephant.png", "Hard"),
            ColoringTemplate("floral_poppies", "Spring Poppies", "Mandala", "templates/images/floral_poppies.png", "Medium"),
            ColoringTemplate("floral_paisley", "Paisley Garden", "Mandala", "templates/images/floral_paisley.png", "Hard"),
            ColoringTemplate("mandala_abstract", "Sacred Circles", "Mandala", "templates/images/mandala_abstract.png", "Medium"),
            ColoringTemplate("pro_portrait", "Floral Muse", "Pro", "templates/images/pro_portrait.png", "Hard"),
            ColoringTemplate("pro_botanical", "Botanical Harmony", "Pro", "templates/images/pro_botanical.png", "Hard"),
            ColoringTemplate("pro_fashion", "Modern Silhouette", "Pro", "templates/images/pro_fashion.png", "Hard"),
            ColoringTemplate("pro_lotus", "Lotus Mandala", "Pro", "templates/images/pro_lotus.png", "Hard"),
            ColoringTemplate("pro_sacred_star", "Sacred Star", "Pro", "templates/images/pro_sacred_star.png", "Medium")
        )
    }
}
