// Stand-in for FragNav (com.ncapdevi.fragnav), not served here: one stack of fragments in a container of the given
// FragmentManager. A push hides (HIDE) or detaches the fragment below the new top; a pop removes the top and shows
// the one below again. Transactions run at once (commitNow), so the state is there when a call returns.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * One stack only here; FragNav keeps one per tab index and switches between them.
 */
class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {

    interface RootFragmentListener {
        val numberOfRootFragments: Int
        fun getRootFragment(index: Int): Fragment
    }

    private val stack = ArrayList<Fragment>()
    private var tagCount = 0

    var rootFragmentListener: RootFragmentListener? = null
    var fragmentHideStrategy = DETACH
    var defaultTransactionOptions: FragNavTransactionOptions? = null

    @set:JvmName("assignRootFragments")
    var rootFragments: List<Fragment>? = null

    fun setRootFragments(fragments: List<Fragment>?) {
        rootFragments = fragments
    }

    val currentFrag: Fragment?
        get() = stack.lastOrNull()

    val isRootFragment: Boolean
        get() = stack.size <= 1

    /** Puts the root fragment of the index in the container, taking out whatever else was there. */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        // savedInstanceState is ignored here; FragNav restores its stacks and current tab from it.
        val root = rootFragments?.getOrNull(index) ?: rootFragmentListener?.getRootFragment(index) ?: return
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.filter { it.id == containerId }.forEach { transaction.remove(it) }
        transaction.add(containerId, root, nextTag()).commitNow()
        stack.clear()
        stack.add(root)
    }

    fun pushFragment(fragment: Fragment?, options: FragNavTransactionOptions? = null) {
        fragment ?: return
        val opts = options ?: defaultTransactionOptions
        val transaction = fragmentManager.beginTransaction()
        opts?.let { transaction.setCustomAnimations(it.enterAnimation, it.exitAnimation) }
        currentFrag?.let { if (fragmentHideStrategy == HIDE) transaction.hide(it) else transaction.detach(it) }
        transaction.add(containerId, fragment, nextTag()).commitNow()
        stack.add(fragment)
    }

    fun popFragment(options: FragNavTransactionOptions? = null) = popFragments(1, options)

    /** Pops up to depth fragments; the root always stays. */
    fun popFragments(depth: Int, options: FragNavTransactionOptions? = null) {
        val count = minOf(depth, stack.size - 1)
        if (count <= 0) return
        val opts = options ?: defaultTransactionOptions
        val transaction = fragmentManager.beginTransaction()
        opts?.let { transaction.setCustomAnimations(it.popEnterAnimation, it.popExitAnimation) }
        repeat(count) { transaction.remove(stack.removeAt(stack.size - 1)) }
        val top = stack.last()
        if (fragmentHideStrategy == HIDE) transaction.show(top) else transaction.attach(top)
        transaction.commitNow()
    }

    fun clearStack(options: FragNavTransactionOptions? = null) = popFragments(stack.size - 1, options)

    /** Dialogs are shown over the whole activity, in the controller's FragmentManager. */
    fun getFragmentManagerForDialog(): FragmentManager = fragmentManager

    private fun nextTag() = "fragnav_${tagCount++}"

    companion object {
        const val TAB1 = 0
        /** Fragments below the top are detached (their views destroyed): the default. */
        private const val DETACH = 0
        /** Fragments below the top are hidden, keeping their views. */
        const val HIDE = 1
    }
}
