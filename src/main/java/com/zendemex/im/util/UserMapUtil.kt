/*
 * Process-wide cache of chat users keyed by user_id, reached through get(). setList and add insert
 * entries, overwriting any existing entry with the same id. getUser returns null for unknown ids,
 * and clear empties the cache.
 */
package com.zendemex.im.util

import com.zendemex.im.entity.ChatCommentBean

class UserMapUtil {
    companion object {
        private var instance: UserMapUtil? = null
        private fun setInstance(util: UserMapUtil) {
            instance = util
        }

        private fun getInstance(): UserMapUtil? {
            if (instance == null) {
                instance = UserMapUtil()
            }
            return instance
        }

        fun get(): UserMapUtil {
            return getInstance()!!
        }
    }

    var hashMap = HashMap<String, ChatCommentBean.UserBean>()

    /**
     * Merges into the current entries without clearing them first; a later item in data wins over
     * an earlier one with the same user_id.
     */
    fun setList(data: List<ChatCommentBean.UserBean>) {
        data.forEach {
            hashMap.put(it.user_id, it)
        }
    }

    fun getUser(id: String): ChatCommentBean.UserBean? {
        return hashMap.get(id)
    }

    fun add(data: ChatCommentBean.UserBean) {
        hashMap[data.user_id] = data
    }

    fun clear() {
        hashMap.clear()
    }
}
