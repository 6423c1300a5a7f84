// The replacement for the app's web API server, which is not available here: the endpoints of
// retrofit/ApiInterface.kt on the JDK's com.sun.net.httpserver, serving the data of ApiData.kt plus
// the images, the PDF and the two pages the app links to.
package com.ixvivia.southactress.wallpapers.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The API on 127.0.0.1. `start()` binds it (port 0 = any free port) and returns the port; `baseUrl`
 * is then "http://127.0.0.1:<port>/". Each instance reads the data file afresh, so deletions and
 * counts belong to that instance.
 */
class ApiServer(private val requestedPort: Int = 8080) {
    private val data = ApiData(String(ApiData.file("api-data.json"), Charsets.UTF_8))
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val lock = Any()
    private val clickCounts = HashMap<String, Int>()
    private val requestCounts = HashMap<String, Int>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /**
     * The list GET api/advertisement/ serves, as JSON keys to values; at first one object from the
     * data file (statusCode 200, status "Enable", advertisementType "google", test keys, versionCode
     * 1, isForceFullyUpdate false). Tests change it: `ads[0]["status"] = "Disable"`,
     * `ads[0]["statusCode"] = 400`, `ads[0]["versionCode"] = 6`, `ads.clear()` for an empty list.
     */
    val ads: MutableList<MutableMap<String, Any?>> = mutableListOf(
        data.defaultAds.entrySet().associateTo(LinkedHashMap()) { it.key to ApiData.plain(it.value) }
    )

    var port: Int = -1
        private set

    val baseUrl: String
        get() = "http://127.0.0.1:$port/"

    /** The PDF the server links to (3 pages) and its two pages. */
    val pdfUrl: String get() = "${baseUrl}files/info.pdf"
    val privacyPolicyUrl: String get() = "${baseUrl}privacy-policy.html"
    val disclaimerUrl: String get() = "${baseUrl}disclaimer.html"

    fun start(): Int {
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "api-server").apply { isDaemon = true } }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0)
        s.executor = pool
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        executor = pool
        port = s.address.port
        return port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Click reports received for notification `id`; kind is "app" or "category". */
    fun clicks(kind: String, id: String): Int = synchronized(lock) { clickCounts["$kind/$id"] ?: 0 }

    /**
     * Requests received for a path, e.g. "/api/wallpapers/popular/" (any query) or, with its query,
     * "/api/wallpapers/popular/?page=2" (that page only). The leading "/" or a full URL on this
     * server (such as a `next` URL) may be given too.
     */
    fun requests(path: String): Int {
        val key = "/" + path.removePrefix(baseUrl).removePrefix("/")
        return synchronized(lock) { requestCounts[key] ?: 0 }
    }

    /** Whether the wallpaper is still served (false after it was deleted). */
    fun hasWallpaper(id: Int): Boolean = synchronized(lock) { data.wallpapers.any { it.id == id } }

    // ---- HTTP ----

    private class Reply(val status: Int, val type: String? = null, val body: ByteArray = ByteArray(0))

    private class Route(val method: String, pattern: String, val answer: (List<String>, Map<String, String>) -> Reply) {
        val regex = Regex(pattern)
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.path
            val query = exchange.requestURI.rawQuery
            val body = String(exchange.requestBody.readBytes(), Charsets.UTF_8)
            synchronized(lock) {
                countRequest(path, query)
                // A POST's form fields, else the query's fields.
                val fields = if (exchange.requestMethod == "POST") params(body) else params(query)
                route(exchange.requestMethod, path, fields)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            detail(500, "Server error.")
        }
        reply.type?.let { exchange.responseHeaders.set("Content-Type", it) }
        if (reply.body.isEmpty()) {
            exchange.sendResponseHeaders(reply.status, -1)
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
            exchange.responseBody.write(reply.body)
        }
        exchange.close()
    }

    private fun route(method: String, path: String, fields: Map<String, String>): Reply {
        val matching = routes.mapNotNull { route -> route.regex.matchEntire(path)?.let { route to it.groupValues } }
        if (matching.isEmpty()) return detail(404, "Not found.")
        val (route, groups) = matching.firstOrNull { it.first.method == method }
            ?: return detail(405, "Method \"$method\" not allowed.")
        return route.answer(groups, fields)
    }

    private val routes = listOf(
        Route("GET", "/api/categories/") { _, _ -> json(data.categories.map { categoryJson(it) }) },
        Route("GET", "/api/categories/(\\d+)/wallpapers/") { g, q ->
            val id = g[1].toInt()
            if (data.categories.none { it.id == id }) detail(404, "Not found.")
            else page("api/categories/$id/wallpapers/", recentFirst(data.wallpapers.filter { it.category.id == id }), q)
        },
        Route("GET", "/api/wallpapers/recent/") { _, q -> page("api/wallpapers/recent/", recentFirst(data.wallpapers), q) },
        Route("GET", "/api/wallpapers/popular/") { _, q ->
            page("api/wallpapers/popular/", data.wallpapers.sortedWith(compareByDescending<Wallpaper> { it.downloads }.thenByDescending { it.id }), q)
        },
        Route("POST", "/api/wallpapers/delete/") { _, form -> delete(form) },
        Route("GET", "/api/advertisement/") { _, _ -> json(ads) },
        Route("POST", "/api/notifications/([^/]+)/click/(app|category)/") { g, _ ->
            val key = "${g[2]}/${g[1]}"
            clickCounts[key] = (clickCounts[key] ?: 0) + 1
            json(emptyMap<String, Any>())
        },
        Route("GET", "/images/(wallpapers|thumbs)/(\\d+)\\.png") { g, _ ->
            val wallpaper = data.wallpapers.firstOrNull { it.id == g[2].toInt() }
            when {
                wallpaper == null -> detail(404, "Not found.")
                g[1] == "thumbs" -> Reply(200, "image/png", png(wallpaper.color, 32, 48))
                else -> Reply(200, "image/png", png(wallpaper.color, 64, 96))
            }
        },
        Route("GET", "/images/categories/(\\d+)\\.png") { g, _ ->
            val category = data.categories.firstOrNull { it.id == g[1].toInt() }
            if (category == null) detail(404, "Not found.") else Reply(200, "image/png", png(category.color, 64, 96))
        },
        Route("GET", "/files/info\\.pdf") { _, _ -> Reply(200, "application/pdf", pdf(data.pdfPages)) },
        Route("GET", "/(privacy-policy|disclaimer)\\.html") { g, _ ->
            Reply(200, "text/html; charset=utf-8", ApiData.file("${g[1]}.html"))
        }
    )

    // ---- API answers ----

    private fun recentFirst(rows: List<Wallpaper>) =
        rows.sortedWith(compareByDescending<Wallpaper> { it.uploaded }.thenByDescending { it.id })

    /** One page of 20: count over all pages, next = this list's URL with "?page=N+1", or null on the last page. */
    private fun page(listPath: String, rows: List<Wallpaper>, query: Map<String, String>): Reply {
        val page = (query["page"] ?: "1").toIntOrNull()?.takeIf { it >= 1 } ?: return detail(404, "Invalid page.")
        val from = (page - 1L) * PAGE_SIZE
        val results = if (from >= rows.size) emptyList() else rows.drop(from.toInt()).take(PAGE_SIZE)
        val next = if (from + PAGE_SIZE < rows.size) "$baseUrl$listPath?page=${page + 1}" else null
        return json(linkedMapOf("count" to rows.size, "next" to next, "results" to results.map { wallpaperJson(it) }))
    }

    private fun delete(form: Map<String, String>): Reply {
        val id = form["w_id"]?.toIntOrNull()
        if (form["TYPE"].isNullOrEmpty() || id == null) return detail(400, "TYPE and w_id are required.")
        return if (data.wallpapers.removeAll { it.id == id }) Reply(200) else detail(404, "Not found.")
    }

    private fun categoryJson(c: Category) =
        linkedMapOf("id" to c.id, "name" to c.name, "image" to "${baseUrl}images/categories/${c.id}.png")

    private fun wallpaperJson(w: Wallpaper) = linkedMapOf(
        "id" to w.id,
        "image" to "${baseUrl}images/wallpapers/${w.id}.png",
        "thumbnail" to "${baseUrl}images/thumbs/${w.id}.png",
        "isNew" to w.isNew,
        "imageId" to linkedMapOf("categoryId" to w.category.id, "categoryName" to w.category.name)
    )

    private fun json(value: Any) = Reply(200, JSON, gson.toJson(value).toByteArray(Charsets.UTF_8))

    private fun detail(status: Int, message: String) =
        Reply(status, JSON, gson.toJson(mapOf("detail" to message)).toByteArray(Charsets.UTF_8))

    private fun countRequest(path: String, query: String?) {
        requestCounts[path] = (requestCounts[path] ?: 0) + 1
        if (query != null) requestCounts["$path?$query"] = (requestCounts["$path?$query"] ?: 0) + 1
    }

    private fun params(text: String?): Map<String, String> =
        (text ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val parts = it.split("=", limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }

    companion object {
        const val PAGE_SIZE = 20
        private const val JSON = "application/json; charset=utf-8"
    }
}

/** Runs the server on port 8080 until the process is stopped. */
fun main() {
    val server = ApiServer(8080)
    server.start()
    println("API server replacement at ${server.baseUrl}")
    Thread.currentThread().join()
}
