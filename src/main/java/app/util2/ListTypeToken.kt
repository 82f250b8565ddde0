package app.util2

import com.google.gson.reflect.TypeToken

/**
 * gson转换list需要的泛型
 */
class ListTypeToken : TypeToken<Any?>()
