// Stand-in for FragNav (com.ncapdevi.fragnav), not served here: the animations of a push or pop.
package com.ncapdevi.fragnav

/**
 * Holds only the four animation ids, with 0 when unset; FragNav's own options also carry
 * transitions and shared elements.
 */
class FragNavTransactionOptions private constructor(
    val enterAnimation: Int,
    val exitAnimation: Int,
    val popEnterAnimation: Int,
    val popExitAnimation: Int
) {
    class Builder {
        private var enter = 0
        private var exit = 0
        private var popEnter = 0
        private var popExit = 0

        fun customAnimations(enter: Int, exit: Int, popEnter: Int, popExit: Int) = apply {
            this.enter = enter
            this.exit = exit
            this.popEnter = popEnter
            this.popExit = popExit
        }

        fun build() = FragNavTransactionOptions(enter, exit, popEnter, popExit)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
