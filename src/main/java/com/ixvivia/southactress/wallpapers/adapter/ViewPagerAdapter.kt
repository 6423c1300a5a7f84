/*
 * Supplies a ViewPager with fragments in the order addFrag was called. It also keeps a
 * position-keyed map of the fragments that are currently instantiated, so callers can reach a live
 * page. instantiateItem records each fragment, and destroyItem drops it before the state adapter
 * tears it down.
 */
package com.ixvivia.southactress.wallpapers.adapter

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {
    private val mFragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * getRegisteredFragment returns null for any position that is not currently instantiated.
     */
    var registeredFragments: SparseArray<Fragment> = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFrag(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    fun getRegisteredFragment(position: Int): Fragment? {
        return registeredFragments[position]
    }
}
