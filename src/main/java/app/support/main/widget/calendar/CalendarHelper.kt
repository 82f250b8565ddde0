package app.support.main.widget.calendar

import com.zendemex.health.bean.DateEntity
import java.util.Calendar

/**
 * Builds the cells of a month for the mood calendar: whole weeks from Sunday to Saturday, each cell a DateEntity with
 * its day, weekday and flags (today, in this month, in the future); a day marked with a mood (setMarkedDates) carries
 * that mood.
 */
class CalendarHelper<T : DateEntity> {

    private val marked = ArrayList<T>()

    fun setMarkedDates(dates: List<T>) {
        marked.clear()
        marked.addAll(dates)
    }

    /** The cells of month (1-12) of year. */
    fun getMonthDates(year: Int, month: Int): List<DateEntity> {
        val today = Calendar.getInstance()
        val cal = Calendar.getInstance()
        cal.clear()
        cal.set(year, month - 1, 1)
        // back to the Sunday that opens the first week
        cal.add(Calendar.DAY_OF_MONTH, -(cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY))
        val end = Calendar.getInstance()
        end.clear()
        end.set(year, month - 1, 1)
        end.add(Calendar.MONTH, 1)
        val cells = ArrayList<DateEntity>()
        while (cal.before(end) || cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            val y = cal.get(Calendar.YEAR)
            val m = cal.get(Calendar.MONTH) + 1
            val d = cal.get(Calendar.DAY_OF_MONTH)
            val mark = marked.firstOrNull { it.year == y && it.month == m && it.day == d }
            val cell = mark ?: DateEntity(y, m, d)
            cell.date = d
            cell.weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1
            cell.isSelfMonthDate = m == month
            cell.isNowDate = y == today.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
            cell.isFutureDate = cal.after(today) && !cell.isNowDate
            cells.add(cell)
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        return cells
    }
}
