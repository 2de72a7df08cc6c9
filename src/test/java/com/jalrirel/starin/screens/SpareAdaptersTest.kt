/*
 * Checks under Robolectric that two list adapters bind their items when the test drives them
 * directly. MyAdapter must show the drawable of its item. MaterialStaggeredAdapter must size each
 * picture to half the screen width, with the height taken from the image's own aspect ratio. The
 * pictures are in-memory PNG data URLs of known size, and they load asynchronously, so the tests
 * poll with waitUntil. The last test checks that a holder rebound before its image arrived does
 * not take that image's size.
 */
package com.jalrirel.starin.screens

import android.util.Base64
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrirel.starin.R
import com.jalrirel.starin.bean.PublicVideoResponse
import com.jalrirel.starin.ui.adapter.MaterialStaggeredAdapter
import com.jalrirel.starin.ui.adapter.MyAdapter
import com.jalrirel.starin.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The adapters nothing hosts yet bind their items. */
@RunWith(RobolectricTestRunner::class)
class SpareAdaptersTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets a freshly created, started
     * and resumed activity to serve as context and view parent.
     */
    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun myAdapterShowsTheIconOfItsItem() {
        val adapter = MyAdapter()
        // the list has no setter in the app: the test fills it as a future caller would
        @Suppress("UNCHECKED_CAST")
        (MyAdapter::class.java.getDeclaredField("list").apply { isAccessible = true }.get(adapter) as MutableList<Int>)
            .add(R.drawable.img_rights1)
        // The holder is created and bound by hand with a bare FrameLayout as parent and no
        // RecyclerView, so only the binding is checked.
        val holder = adapter.onCreateViewHolder(FrameLayout(host), 0)
        adapter.onBindViewHolder(holder, 0)
        // Robolectric's drawable shadow records the resource the drawable was loaded from, which
        // ties the shown icon to the item added above.
        assertEquals(R.drawable.img_rights1, shadowOf(holder.ivIcon.drawable).createdFromResId)
    }

    @Test
    fun staggeredItemTakesHalfTheWidthAndTheImageShape() {
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        // As the content view, the list gets laid out, so rows exist to be found by adapter
        // position.
        host.setContentView(list)
        val adapter = MaterialStaggeredAdapter()
        list.adapter = adapter
        val item = PublicVideoResponse.DataBean().apply { image_long_link = pngDataUrl(40, 20) }
        adapter.setList(listOf(item, PublicVideoResponse.DataBean()))

        // Gives null until that position has a laid-out row, so the wait below also covers the
        // first layout.
        fun image(pos: Int, id: Int) = list.findViewHolderForAdapterPosition(pos)?.itemView?.findViewById<ImageView>(id)
        waitUntil { image(0, R.id.imageView)?.drawable != null && image(1, R.id.imageView)?.drawable != null }
        val width = host.resources.displayMetrics.widthPixels
        // On a 1080-pixel screen the picture is 540 wide and 0.5 × 540 = 270 high, since the 40×20
        // image has a height/width ratio of 0.5.
        assertEquals(width / 2, image(0, R.id.imageView)!!.layoutParams.width)
        assertEquals((0.5 * width / 2).toInt(), image(0, R.id.imageView)!!.layoutParams.height)
        // no links: the empty placeholder, for the picture and the avatar
        waitUntil { image(1, R.id.ic_avatar)?.drawable != null }
    }

    @Test
    fun aRecycledStaggeredRowDropsTheImageOfItsOldItem() {
        val adapter = MaterialStaggeredAdapter()
        // The list is never laid out; the holders below are created and bound by hand to fix the
        // order of reuse.
        RecyclerView(host).adapter = adapter
        val item = PublicVideoResponse.DataBean().apply { image_long_link = pngDataUrl(30, 90) }
        adapter.setList(listOf(item, item, PublicVideoResponse.DataBean()))
        val recycled = adapter.createViewHolder(FrameLayout(host), 0)
        val other = adapter.createViewHolder(FrameLayout(host), 0)
        adapter.bindViewHolder(recycled, 0)
        adapter.bindViewHolder(other, 1)
        adapter.bindViewHolder(recycled, 2) // reused before its image came
        fun image(holder: BaseViewHolder) = holder.getView<ImageView>(R.id.imageView)
        waitUntil { image(other).drawable != null }
        // A 30×90 image is three times taller than wide, so at half the width the height is width
        // × 3 / 2, which is 1620 on a 1080-pixel screen.
        assertEquals(host.resources.displayMetrics.widthPixels * 3 / 2, image(other).layoutParams.height)
        // The holder now showing position 2 must not have taken that size from the load started
        // for position 0.
        assertNotEquals(image(other).layoutParams.height, image(recycled).layoutParams.height)
    }

    /**
     * Only the width and height of this blank RGB image matter. NO_WRAP keeps the base64 on one
     * line.
     */
    private fun pngDataUrl(w: Int, h: Int): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out)
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
