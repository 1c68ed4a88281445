/*
 * Plain holder pairing a category id with an integer score, with no behavior of its own.
 */
package com.selvonor.components

class GSSuggestedScore(val categoryId: String, val score: Int)
