package com.zendemex.health.utils

/**
 * List helpers of the list screens: null-safe emptiness checks and copies. The converters of data lists into the
 * hospital part's list items are added beside them where those items are written.
 */
class ListUtils {

    companion object {
        /** Callers also reach these helpers as ListUtils.helper. */
        @JvmField
        val helper = this

        @JvmStatic
        fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()

        @JvmStatic
        fun isNotEmpty(list: Collection<*>?): Boolean = !list.isNullOrEmpty()

        /** A new list of the given cards for the page named by from; null gives an empty list. */
        @JvmStatic
        fun <T> toArrayList(list: List<T>?, from: String): ArrayList<T> = ArrayList(list ?: emptyList())
    }
}
