package com.selvonor.views

/**
 * Top-level, so it is shared across the com.selvonor.views package.
 */
const val noneSelectedString = "None selected"
