// Stand-in for ImagePicker (com.github.dhaval2404.imagepicker), not served here: the builder
// gives the system's image-pick intent (ACTION_GET_CONTENT for image/*); the picked image's Uri
// comes back as the result's data. The crop, compress and size options are taken but not applied.
package com.github.dhaval2404.imagepicker

import android.content.Intent
import androidx.fragment.app.Fragment

class ImagePicker {
    class Builder internal constructor() {
        fun cropSquare() = this

        fun compress(maxSize: Int) = this

        fun maxResultSize(width: Int, height: Int) = this

        fun createIntent(onResult: (Intent) -> Unit) {
            onResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE))
        }
    }

    companion object {
        fun with(fragment: Fragment) = Builder()
    }
}
