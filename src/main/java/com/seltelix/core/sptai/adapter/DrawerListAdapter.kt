/*
 * Fills a side-menu list with rows, using one of two string arrays depending on what
 * CommonUtils.isExpiredDate() returns when the adapter is built. Each getView call either inflates
 * a new row or reuses a recycled one, and then hands the row to bindView. bindView sets the title
 * and then either an icon chosen by position or, for one position, a colored version string. That
 * version position is 7 when isExpiredDate() is true and 6 otherwise.
 */
package com.seltelix.core.sptai.adapter

import com.seltelix.core.sptai.R
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.seltelix.core.sptai.util.CommonUtils
import lib.core.util.LoadingIndicator

class DrawerListAdapter(private val context: Context) : BaseAdapter() {
    /**
     * The array is chosen once here, but bindView asks isExpiredDate() again for every row to find
     * the version row and the icon for index 5.
     */
    private val menuItems: Array<String> =
        if (CommonUtils.isExpiredDate()) context.resources.getStringArray(R.array.side_menu_array)
        else context.resources.getStringArray(R.array.side_menu_upload_array)

    /**
     * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        var icon: ImageView? = null
        var title: TextView? = null
    }

    @SuppressLint("SetTextI18n")
    private fun bindView(holder: ViewHolder, i: Int) {
        holder.title?.text = getItem(i)
        // A row recycled from the version row shows its icon again
        holder.icon?.visibility = View.VISIBLE

        // The last row shows the app version instead of a menu icon
        if (i == if (CommonUtils.isExpiredDate()) 7 else 6) {
            showVersion(holder)
            return
        }

        // Any position above 6 returns before an icon is set, so a recycled row keeps the last
        // icon it showed.
        val resId = when (i) {
            0 -> R.drawable.ic_side_menu_first
            1 -> R.drawable.ic_side_menu_second
            2 -> R.drawable.ic_side_menu_third
            3 -> R.drawable.ic_side_menu_fourth
            4 -> R.drawable.ic_side_menu_fifth
            // When expired, index 5 gets the extra icon and the last icon moves down to index 6.
            5 -> if (CommonUtils.isExpiredDate()) R.drawable.ic_side_menu_extra else R.drawable.ic_side_menu_last
            6 -> R.drawable.ic_side_menu_last
            else -> return
        }
        holder.icon?.setImageResource(resId)
    }

    /**
     * Fills the version template with the app's version name and colors the whole string, from 0
     * to its length. It also sets the text size to 16sp.
     */
    private fun showVersion(holder: ViewHolder) {
        holder.icon?.visibility = View.INVISIBLE
        val version = String.format(
            context.getString(R.string.side_menu_version),
            LoadingIndicator.getVersionName(context)
        )
        holder.title?.text = LoadingIndicator.getColoredText(context, version, R.color.version_text, 0, version.length)
        holder.title?.textSize = 16f
    }

    override fun getItem(i: Int): String = menuItems[i]

    override fun getCount(): Int = menuItems.size

    override fun getItemId(i: Int): Long = i.toLong()

    /**
     * The row is inflated against the parent with attachToRoot false, so it gets layout params
     * from the parent while the list itself adds the view.
     */
    override fun getView(i: Int, inputView: View?, viewGroup: ViewGroup?): View {
        var convertView = inputView
        val holder: ViewHolder

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                R.layout.drawer_list_item,
                viewGroup,
                false
            )
            holder = ViewHolder()
            holder.icon = convertView!!.findViewById(R.id.drawer_item_icon) as ImageView?
            holder.title = convertView.findViewById(R.id.drawer_item_title) as TextView?
            convertView.tag = holder
        } else {
            // Only rows inflated above carry a tag, and that tag is always a ViewHolder.
            holder = convertView.tag as ViewHolder
        }

        bindView(holder, i)

        return convertView
    }
}
