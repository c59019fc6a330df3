// Stands in for androidx.core's outlined API-31 ContentInfo calls.
package e0

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

object e_2 {
    @JvmStatic
    fun l(clip: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip, source)

    @JvmStatic
    fun t(builder: ContentInfo.Builder, uri: Uri) {
        builder.setLinkUri(uri)
    }

    @JvmStatic
    fun s(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }

    @JvmStatic
    fun u(builder: ContentInfo.Builder, extras: Bundle) {
        builder.setExtras(extras)
    }
}
