/*
 * Supplies one ScoreBreakdownView per score to a ViewPager. Each view is its own page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.selvonor.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.selvonor.models.GSScore

class ScoreBreakdownPagerAdapter(
    private val mContext: Context,
    val scores: Array<GSScore>
) : PagerAdapter() {

    /**
     * A new view is built every time a page is instantiated, and none is reused.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {

        val view = ScoreBreakdownView(mContext)
        view.setup(scores[position])
        collection.addView(view)

        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return scores.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
