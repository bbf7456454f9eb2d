package imageloading

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

/**
 * Picasso for the app's images; a blank address, which servers often send, shows nothing instead of
 * failing as Picasso does.
 */
object ImageLoader {
    fun instance() = this

    /**
     * A blank address becomes null: Picasso loads nothing for null but throws on an empty path.
     */
    fun load(url: String?): RequestCreator = Picasso.get().load(url?.takeIf { it.isNotBlank() })
}
