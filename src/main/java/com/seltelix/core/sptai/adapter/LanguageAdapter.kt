/*
 * Lists language entries, each row showing a flag, the language label and a divider. The entry at
 * selectedIndex gets a different text color. getView inflates a row or reuses a recycled one, then
 * rebinds every property, so nothing carries over from the row's earlier use. updateData swaps the
 * list and the selection without notifying the list, so the caller must call notifyDataSetChanged
 * afterwards to redraw.
 */
package com.seltelix.core.sptai.adapter

import com.seltelix.core.sptai.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.seltelix.core.sptai.constants.LanguageItem
import com.seltelix.core.sptai.util.CommonUtils

class LanguageAdapter(
    private val context: Context,
    private var items: ArrayList<LanguageItem>,
    private var selectedIndex: Int
) : BaseAdapter() {
    /**
     * Caches the row's three child views and is stored in the row's tag.
     */
    private class ViewHolder {
        var flag: ImageView? = null
        var name: TextView? = null
        var divider: View? = null
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up in getCount and getView.
     */
    fun updateData(dataArr: ArrayList<LanguageItem>, selectedIndex: Int) {
        items = dataArr
        this.selectedIndex = selectedIndex
    }

    /**
     * Returns the item's label.
     */
    override fun getItem(i: Int): String = items[i].lang

    override fun getCount(): Int = items.size

    override fun getItemId(i: Int): Long = i.toLong()

    override fun getView(i: Int, inputView: View?, group: ViewGroup?): View? {
        var convertView = inputView
        val holder: ViewHolder

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                R.layout.item_language,
                group,
                false
            )
            holder = ViewHolder()
            holder.flag = convertView!!.findViewById(R.id.language_flag) as ImageView?
            holder.name = convertView.findViewById(R.id.language_name) as TextView?
            holder.divider = convertView.findViewById(R.id.language_divider)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        holder.name?.text = getItem(i)
        // The flag is looked up from the label text, not from the position.
        holder.flag?.setImageResource(CommonUtils.getFlagResId(getItem(i)))
        // The color is set for every row, selected or not, so a recycled row does not keep the
        // selected color.
        holder.name?.setTextColor(
            ContextCompat.getColor(
                context,
                if (i == selectedIndex) R.color.language_text_selected else R.color.language_text
            )
        )
        // Example: with 3 items, rows 0 and 1 show the divider and row 2 hides it with GONE, which
        // also removes its space.
        holder.divider?.visibility = if (i < count - 1) View.VISIBLE else View.GONE

        return convertView
    }
}
