/*
 * Parses each post of the JSON array into a Mod, appends it to the shared AppState.mods, and only
 * then has the fragment build its adapter and show the list, so the adapter sees every parsed mod.
 */
package listeners

import com.android.volley.Response
import org.json.JSONArray
import org.json.JSONObject
import org.lorbevex.evative.ui.mods.ModsFragment
import state.AppState
import state.Mod
import state.ModFile

class ModsResponseListener(private val fragment: ModsFragment) : Response.Listener<JSONArray> {

    override fun onResponse(response: JSONArray) {
        // Appends to whatever AppState.mods already holds, in array order; the tests clear the
        // list before each case.
        for (i in 0 until response.length()) AppState.mods.add(toMod(response.getJSONObject(i)))
        fragment.setupAdapter()
        fragment.showList()
    }

    private fun toMod(post: JSONObject): Mod {
        // A missing files field gives a mod with an empty file list rather than an error.
        val files = post.optJSONArray("files") ?: JSONArray()
        // title.rendered and content.rendered are required and throw JSONException if absent; an
        // absent picture URL becomes null, and an absent vip flag reads as false.
        return Mod(
            post.getJSONObject("title").getString("rendered"),
            post.getJSONObject("content").getString("rendered"),
            post.optString("jetpack_featured_media_url").ifEmpty { null },
            post.optBoolean("vip"),
            List(files.length()) { files.getJSONObject(it).let { file -> ModFile(file.getString("name"), file.getString("path")) } },
        )
    }
}
