/*
 * Shows a list of charges inside a GridLayout as rows of three TextViews (date, name, amount), and
 * keeps those views for reuse on later calls. show first resizes the cache so there is exactly one
 * view triplet per charge. It then writes each charge's fields into the triplet at the same index.
 */
package com.allatro.gapp.ui.folio

import android.view.LayoutInflater
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.reservation.DateFormatter

class FolioView(private val inflater: LayoutInflater, private val container: GridLayout) {

    /**
     * After resizeCache, this always equals the size of each of the three view lists.
     */
    private var cacheSize = 0

    private val dateViews = ArrayList<TextView>()
    private val nameViews = ArrayList<TextView>()
    private val amountViews = ArrayList<TextView>()

    fun show(charges: List<MainModel.ChargeModel>) {
        resizeCache(charges.size)
        charges.forEachIndexed { index, charge ->
            dateViews[index].text = charge.date?.let { DateFormatter.format(it) } ?: ""
            nameViews[index].text = charge.name ?: ""
            amountViews[index].text = charge.amount
        }
    }

    private fun resizeCache(newCacheSize: Int) {
        if (cacheSize > newCacheSize) {
            repeat(cacheSize - newCacheSize) {
                // Rows are removed from the end: with 5 cached rows and 3 charges, the last two
                // triplets go and indices 0 to 2 still match the charges.
                val cachedDate = dateViews.removeAt(dateViews.size - 1)
                val cachedName = nameViews.removeAt(nameViews.size - 1)
                val cachedAmount = amountViews.removeAt(amountViews.size - 1)

                container.removeView(cachedDate)
                container.removeView(cachedName)
                container.removeView(cachedAmount)
            }
        } else if (newCacheSize > cacheSize) {
            repeat(newCacheSize - cacheSize) {
                val dateView = inflater.inflate(R.layout.view_folio_item_date, container, false) as TextView
                container.addView(dateView)
                val nameView = inflater.inflate(R.layout.view_folio_item_name, container, false) as TextView
                container.addView(nameView)
                val amountView = inflater.inflate(R.layout.view_folio_item_amount, container, false) as TextView
                container.addView(amountView)

                dateViews.add(dateView)
                nameViews.add(nameView)
                amountViews.add(amountView)
            }
        }
        cacheSize = newCacheSize
    }
}
