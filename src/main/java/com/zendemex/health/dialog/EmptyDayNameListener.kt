/*
 * Function object that takes a DayNameResponse and discards it, for callers needing a listener.
 */
package com.zendemex.health.dialog

import com.zendemex.health.bean.DayNameResponse

/**
 * 空实现
 */
object EmptyDayNameListener : (DayNameResponse) -> Unit {
    override fun invoke(dayName: DayNameResponse) { }
}
