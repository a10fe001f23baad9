/*
 * Binds a list of TaskItem objects to rows of an adapter-backed list, one row per item, with the
 * list index as the row id. getView reuses recycled rows through a ViewHolder kept in the row's
 * tag. On every call it sets the toggle's coloured icon, checked state and padding, and the text
 * with its checked styling. Both the toggle and the text carry the row's TaskItem as their tag, so
 * handlers can reach the item from the view alone.
 */
package com.sydato.retirementday.todo

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.sydato.retirementday.R

class CustomListAdapter(var context: Context, val listData: ArrayList<TaskItem>): BaseAdapter() {
    private val layoutInflater: LayoutInflater

    override fun getCount(): Int {
        return listData.size
    }

    override fun getItem(position: Int): Any {
        return listData[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var rowView: View
        lateinit var holder: ViewHolder
        // Only a fresh row is inflated and searched for its views; a recycled one reuses the
        // holder stored in its tag, so every field below must be set again for each position.
        if(convertView == null) {
            rowView = layoutInflater.inflate(R.layout.list_item, null)
            holder = ViewHolder()
            holder.buttonView = rowView.findViewById<ToggleButton>(R.id.list_check_button)
            holder.textView = rowView.findViewById<TextView>(R.id.list_head_text)
            rowView.tag = holder
            holder.cardview = rowView.findViewById<LinearLayout>(R.id.cardViewList)

        } else {
            rowView = convertView
            holder = convertView.tag as ViewHolder
        }
        holder.buttonView?.tag = listData[position]
        holder.textView?.tag = listData[position]

        if (listData[position].color == TaskItem.Color.RED) {
            holder.buttonView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_red, 0, 0, 0);
        } else if(listData[position].color == TaskItem.Color.BLUE) {
            holder.buttonView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_blue, 0, 0, 0);
        } else if(listData[position].color == TaskItem.Color.YELLOW) {
            holder.buttonView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_yellow, 0, 0, 0);
        } else if(listData[position].color == TaskItem.Color.GREEN) {
            holder.buttonView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_green, 0, 0, 0);
        }

        holder.buttonView?.isChecked = listData[position].checked

        // Get the screen's density scale
        val scale: Float = context.resources.displayMetrics.density

        // Converts 16 dp to pixels with rounding: a density of 2.0 gives 32.5, which truncates to
        // 32, and a density of 1.5 gives 24.
        holder.buttonView?.compoundDrawablePadding = (16 * scale + 0.5f).toInt()

        holder.textView?.text = listData[position].text

        // Checked items are struck through and greyed out
        if (listData[position].checked) {
            holder.textView?.paintFlags = holder.buttonView!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.textView?.setTextColor(Color.GRAY)
        } else {
            // The strike flag is cleared explicitly because a recycled row may still carry it from
            // a checked item.
            holder.textView?.paintFlags = holder.buttonView!!.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.textView?.setTextColor(Color.BLACK)
        }

        return rowView
    }


    /**
     * Caches the row's child views so that findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        var buttonView: ToggleButton? = null
        var textView: TextView? = null
        var cardview: LinearLayout? = null
    }
    init {
        layoutInflater = LayoutInflater.from(context)
    }
}
