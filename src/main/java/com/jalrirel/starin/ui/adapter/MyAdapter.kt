/*
 * A plain RecyclerView adapter that shows a list of Int drawable resource ids, one per inflated
 * item_rvone row, by setting each id as the row's icon.
 */
package com.jalrirel.starin.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jalrirel.starin.R

class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

    private var list: MutableList<Int> = ArrayList()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        holder.ivIcon.setImageResource(item)

    }
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving attachment to RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rvone, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_item_icon)

    }
}
