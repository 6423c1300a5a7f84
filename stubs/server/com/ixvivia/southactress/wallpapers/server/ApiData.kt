// Part of the replacement for the app's web API server, which is not available here: the data it
// serves (read from data/apiserver/api-data.json, wallpapers generated from it) and the PNG and PDF
// files it links to, made in code.
package com.ixvivia.southactress.wallpapers.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import javax.imageio.ImageIO

internal class Category(val id: Int, val name: String, val color: Color)

internal class Wallpaper(
    val id: Int,
    val category: Category,
    val uploaded: LocalDate,
    val downloads: Int,
    val isNew: Int,
    val color: Color
)

/** The server's data, read from the data file; `wallpapers` shrinks when one is deleted. */
internal class ApiData(json: String) {
    val categories: List<Category>
    val wallpapers: MutableList<Wallpaper> = ArrayList()
    val pdfPages: List<Color>
    val defaultAds: JsonObject

    init {
        val root = JsonParser.parseString(json).asJsonObject
        val categoryRows = root.getAsJsonArray("categories").map { it.asJsonObject }
        categories = categoryRows.map {
            Category(it["id"].asInt, it["name"].asString, Color.decode(it["color"].asString))
        }
        pdfPages = root.getAsJsonArray("pdfPages").map { Color.decode(it.asString) }
        defaultAds = root.getAsJsonObject("ads")

        // The n-th wallpaper (n = 1, 2, ...) goes to the categories in turn, skipping full ones.
        val rule = root.getAsJsonObject("wallpapers")
        val wanted = categoryRows.map { it["wallpapers"].asInt }
        val total = wanted.sum()
        val made = IntArray(categories.size)
        var n = 0
        while (n < total) {
            for ((i, category) in categories.withIndex()) {
                if (made[i] == wanted[i]) continue
                n++
                wallpapers.add(
                    Wallpaper(
                        id = rule["firstId"].asInt + n - 1,
                        category = category,
                        uploaded = LocalDate.parse(rule["firstUploaded"].asString).plusDays(n - 1L),
                        downloads = n * rule["downloadsStep"].asInt % rule["downloadsModulo"].asInt,
                        isNew = if (n > total - rule["newest"].asInt) 1 else 0,
                        color = shade(category.color, made[i], wanted[i])
                    )
                )
                made[i]++
            }
        }
    }

    /** The category's hue, brightness stepping up from dark for each of its wallpapers. */
    private fun shade(base: Color, index: Int, count: Int): Color {
        val hsb = Color.RGBtoHSB(base.red, base.green, base.blue, null)
        return Color(Color.HSBtoRGB(hsb[0], hsb[1], 0.3f + 0.65f * (index + 1) / count))
    }

    companion object {
        /** A file of the data folder, from the classpath (resource root stubs/server/data). */
        fun file(name: String): ByteArray =
            ApiData::class.java.classLoader.getResourceAsStream("apiserver/$name")!!.use { it.readBytes() }

        /** A JSON value as a plain Kotlin value (whole numbers as Int), so tests can change it. */
        fun plain(e: JsonElement): Any? = when {
            e.isJsonNull -> null
            e.isJsonPrimitive && e.asJsonPrimitive.isBoolean -> e.asBoolean
            e.isJsonPrimitive && e.asJsonPrimitive.isNumber ->
                e.asDouble.let { if (it == Math.floor(it)) it.toInt() else it }
            else -> e.asString
        }
    }
}

/** A solid PNG of one colour. */
internal fun png(color: Color, width: Int, height: Int): ByteArray {
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = color
    g.fillRect(0, 0, width, height)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/**
 * A minimal PDF, one 300x400 page per colour: the page filled with its colour and, on page k, k white
 * bars. Objects: 1 catalog, 2 page tree, then a page and its content stream per page; the xref table
 * lists each object's byte offset.
 */
internal fun pdf(pages: List<Color>): ByteArray {
    val out = ByteArrayOutputStream()
    val offsets = ArrayList<Int>()
    fun write(text: String) = out.write(text.toByteArray(Charsets.ISO_8859_1))
    fun obj(body: String) {
        offsets.add(out.size())
        write("${offsets.size} 0 obj\n$body\nendobj\n")
    }
    fun rgb(c: Color) = "%.3f %.3f %.3f".format(java.util.Locale.ROOT, c.red / 255.0, c.green / 255.0, c.blue / 255.0)

    write("%PDF-1.4\n")
    obj("<< /Type /Catalog /Pages 2 0 R >>")
    obj("<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${3 + 2 * it} 0 R" }}] /Count ${pages.size} >>")
    for ((i, color) in pages.withIndex()) {
        obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Resources << >> /Contents ${4 + 2 * i} 0 R >>")
        val bars = (0..i).joinToString("\n") { "${40 + 60 * it} 40 40 320 re f" }
        val content = "${rgb(color)} rg\n0 0 300 400 re f\n1 1 1 rg\n$bars"
        obj("<< /Length ${content.length} >>\nstream\n$content\nendstream")
    }
    val xref = out.size()
    write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { write("%010d 00000 n \n".format(it)) }
    write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toByteArray()
}
