/*
 * Serves a caller-filled fragment list to ViewPager2; the count and pages come straight from
 * fragments, and the stored instances are returned rather than new ones.
 */
package com.selvonor.views

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ScreenSlidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

    var fragments: MutableList<Fragment> = arrayListOf()

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
