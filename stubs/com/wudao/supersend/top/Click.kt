// Stand-in for the maker's com.wudao.supersend.top.click extension (not published):
// sets a click listener on a view that may be null, handing the view to the block.
package com.wudao.supersend.top

import android.view.View

fun <T : View> T?.click(block: (T) -> Unit) {
    if (this != null) {
        setOnClickListener { block(this) }
    }
}
