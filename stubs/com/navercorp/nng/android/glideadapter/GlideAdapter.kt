// Stand-in for the image-loading module of a sibling project that is not served: hands on to Glide.
package com.navercorp.nng.android.glideadapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideAdapter {
    fun loadImage(context: Context?, url: String?, imageView: ImageView, circleCrop: Boolean) {
        val request = Glide.with(context ?: imageView.context).load(url)
        (if (circleCrop) request.circleCrop() else request).into(imageView)
    }
}
