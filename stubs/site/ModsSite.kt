// Stand-in for the mods site, which can't be had here: its posts API and the pictures, served on 127.0.0.1.
package site

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject

object ModsSite {
    private val posts = JSONObject(File("stubs/posts.json").readText())

    /** Port 0 takes a free one; the server's address tells which. */
    fun start(port: Int): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use { serve(it) } }
        start()
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val picture = File("stubs", path)
        when {
            path.endsWith("/posts") -> {
                val body = try {
                    postsFor(path, exchange.requestURI.rawQuery, exchange.requestHeaders.getFirst("Host")).toString().toByteArray()
                } catch (e: RuntimeException) {
                    return exchange.sendResponseHeaders(400, -1)
                }
                exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            path.startsWith("/pictures/") && picture.isFile -> {
                exchange.sendResponseHeaders(200, picture.length())
                picture.inputStream().use { it.copyTo(exchange.responseBody) }
            }
            else -> exchange.sendResponseHeaders(404, -1)
        }
    }

    /** The posts that include names, in its order, at most per_page; pictures get this server's address. */
    private fun postsFor(path: String, query: String, host: String): JSONArray {
        val params = query.split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
        require(params["orderby"] == "include")
        val include = params.getValue("include").split(",").map { it.toInt() }
        val perPage = params.getValue("per_page").toInt()
        val language = posts.getJSONArray(if (path.startsWith("/ru/")) "ru" else "en")
        val byId = List(language.length()) { language.getJSONObject(it) }.associateBy { it.getInt("id") }
        val result = JSONArray()
        for (post in include.mapNotNull { byId[it] }.take(perPage)) {
            val copy = JSONObject(post.toString())
            val picture = copy.optString("jetpack_featured_media_url")
            if (picture.isNotEmpty()) copy.put("jetpack_featured_media_url", "http://$host$picture")
            result.put(copy)
        }
        return result
    }
}
