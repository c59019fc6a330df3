// Stands in for Firebase Storage's reference lookup by URL (FirebaseStorage.getReferenceFromUrl).
package refs

import com.google.firebase.storage.FirebaseStorage

object StorageRefs {
    fun fromUrl(url: String) = FirebaseStorage.getInstance().getReferenceFromUrl(url)
}
