package app.util2

import com.google.gson.reflect.TypeToken

/**
 * gson转换单个对象的TypeToken
 */
class SingleTypeToken : TypeToken<Any?>()
