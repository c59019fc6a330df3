// Stands in for ContentInfoCompat's platform (API 31) implementation.
package zb

import android.view.ContentInfo

class h_2(val info: ContentInfo)
