/*
 * Value types for a mod and its downloadable files, built from the posts JSON.
 */
package state

data class Mod(
    val title: String,
    val description: String,
    val imageUrl: String?,
    val gettingVIP: Boolean,
    val files: List<ModFile>,
)

data class ModFile(val name: String, val path: String)
