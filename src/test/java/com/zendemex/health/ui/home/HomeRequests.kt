package com.zendemex.health.ui.home

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import backend.BackendServer
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.ui.home.news.CommentSubmitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLooper

/**
 * For the home content tests: logs a seeded user in, sends the app's requests as its screens do, waiting for the answer,
 * and waits for a screen to show a text or for a state.
 */
object HomeRequests {

    fun logIn(server: BackendServer, displayId: String) {
        CurrentData.getDataStore().setMember(MemberBean().apply {
            this.displayId = displayId
            accessToken = server.state.issueToken(server.state.user(displayId))
        })
    }

    /** The parsed data of a successful answer, else null with the failure message in [failure]. */
    fun <T> send(task: InternalTask<T>, failure: (String) -> Unit = {}): T? {
        var done = false
        var answer: T? = null
        HttpTool.start(task, object : Response<T> {
            override fun onWillComplete(requestType: Int) {}
            override fun onComplete(requestType: Int) {
                done = true
            }
            override fun onSuccess(data: T) {
                answer = data
            }
            override fun onFailure(code: Int, msg: String) {
                failure(msg)
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertTrue("no answer", done)
        return answer
    }

    /** Runs the main looper, its clock moving on, until [done] holds (asked once a round: it may consume what it finds); fails after ten seconds. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        var ok = done()
        while (!ok && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
            ok = done()
        }
        assertTrue("not done in time", ok)
    }

    /**
     * Runs the main looper (its clock moving on, so animations and delayed posts end) until the view that [root] gives
     * shows [text]; the texts it shows then.
     */
    fun awaitText(text: String, root: () -> View?): List<String> {
        val end = System.currentTimeMillis() + 10_000
        var shown = emptyList<String>()
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
            root()?.let {
                it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                it.layout(0, 0, 1080, 4000)
                shown = texts(it)
            }
            if (text in shown) {
                return shown
            }
            Thread.sleep(20)
        }
        throw AssertionError("\"$text\" not shown; shown: $shown")
    }

    /** Clicks the shown text [text] under [root], or the nearest clickable view holding it, as a tap would. */
    fun click(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        var view: View? = found.first { (it as TextView).text.toString() == text && it.isShown }
        while (view != null && !view.isClickable) {
            view = view.parent as? View
        }
        view!!.performClick()
    }

    /** Taps the shown word [text] under [root] as a finger does: the nearest clickable view holding it, which has a size. */
    fun tap(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        var view: View? = found.firstOrNull { (it as TextView).text.toString() == text && it.isShown && it.width > 0 }
        while (view != null && !view.isClickable) {
            view = view.parent as? View
        }
        assertTrue("\"$text\" can't be tapped", view != null && view.width > 0 && view.height > 0)
        view!!.performClick()
    }

    /**
     * Lays [view]'s window out again at its screen's size (awaitText lays it out tall); whether a part of [view] then
     * shows on that screen, inside every parent, as a finger could reach it.
     */
    fun onScreen(view: View): Boolean = view.isShown && !onScreenRect(view).isEmpty

    /** Whether a view under [root] whose text is [text] shows on the screen, as [onScreen] says. */
    fun onScreen(root: View, text: String): Boolean {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.any { (it as TextView).text.toString() == text && onScreen(it) }
    }

    /** The microphone: a 440 Hz tone, read at the pace it is recorded (44.1 kHz, 16-bit, two channels); ShadowAudioRecord.clearSource() ends it. */
    fun toneMicrophone() {
        var sample = 0L
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                Thread.sleep(size * 1000L / (44100 * 4))
                for (i in offset until offset + size - 1 step 2) {
                    val value = (Math.sin(2 * Math.PI * 440 * (sample++ / 2) / 44100) * 8000).toInt()
                    data[i] = value.toByte()
                    data[i + 1] = (value shr 8).toByte()
                }
                return size
            }
        })
    }

    /** Taps [view] as a finger does: it shows on the screen, as [onScreen] says, with a word or a picture of its own. */
    /** The comment editor [host] just asked for takes [text], sends it and hands its result back to [host]. */
    fun writeComment(host: Activity, text: String) {
        val asked = shadowOf(host).nextStartedActivityForResult.intent
        val submit = Robolectric.buildActivity(CommentSubmitActivity::class.java, asked).setup().get()
        submit.findViewById<EditText>(R.id.et_comment).setText(text)
        submit.findViewById<View>(R.id.btn_comment_send).performClick()
        await { submit.isFinishing }
        shadowOf(host).receiveResult(asked, shadowOf(submit).resultCode, shadowOf(submit).resultIntent)
    }

    fun tapShown(view: View) {
        val shows = (view as? TextView)?.text?.isNotEmpty() == true || ((view as? android.widget.ImageView)?.drawable?.intrinsicWidth ?: 0) > 0
        assertTrue("$view shows nothing on the screen", shows && onScreen(view))
        view.performClick()
    }

    /**
     * Closes [dialog] by the one picture it shows on its screen (pictures stacked in one place show as one): a finger's
     * touch there, which the clickable view on top gets.
     */
    fun closeByItsPicture(dialog: Dialog) {
        val places = views(dialog.window!!.decorView).filter { ((it as? ImageView)?.drawable?.intrinsicWidth ?: 0) > 0 && onScreen(it) }
            .map { onScreenRect(it) }.distinct()
        assertEquals("the places of the pictures shown", 1, places.size)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            dialog.window!!.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, places[0].exactCenterX(), places[0].exactCenterY(), 0))
        ShadowLooper.idleMainLooper()
        assertFalse("a tap on its picture leaves it open", dialog.isShowing)
    }

    /** Taps the word [text] under [root] where it shows on the screen, as a finger does. */
    fun tapShown(root: View, text: String) {
        assertTrue("\"$text\" is not on the screen", onScreen(root, text))
        tap(root, text)
    }

    /** [pop] has a ground of its own (what lies under it doesn't show through) and no view in it shows as a blank band. */
    fun assertGroundAndNoBlankBand(pop: View) {
        assertEquals(255, Color.alpha(groundOf(pop, Color.TRANSPARENT)))
        assertEquals(emptyList<View>(), blankBands(pop))
    }

    /** [word] reads on its ground: a contrast of 4.5:1 or more. */
    fun assertReadable(word: TextView) {
        val contrast = ColorUtils.calculateContrast(word.currentTextColor, groundOf(word))
        assertTrue("${word.text} reads at $contrast:1", contrast >= 4.5)
    }

    /** The words-to-be under [root] that show on the screen as blank bands: sized, shown, with no word and no ground of their own. */
    fun blankBands(root: View): List<View> =
        views(root).filter { it is TextView && it.text.isEmpty() && it.background == null && onScreen(it) }

    /** [view] and every view under it. */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The part of [view] that shows on its screen, as [onScreen] lays it out (empty if none). */
    fun onScreenRect(view: View): android.graphics.Rect {
        view.rootView.requestLayout()
        ShadowLooper.idleMainLooper()
        val shown = android.graphics.Rect()
        if (!view.getGlobalVisibleRect(shown)) shown.setEmpty()
        return shown
    }

    /**
     * The colour [view]'s words are drawn on: the plain colours of its background and its parents', each laid over the
     * one around it, over [behind] (what shows under its window).
     */
    fun groundOf(view: View, behind: Int = Color.WHITE): Int =
        generateSequence(view) { it.parent as? View }.toList().asReversed().fold(behind) { ground, it ->
            val colour = when (val background = it.background) {
                null -> Color.TRANSPARENT
                is ColorDrawable -> background.color
                is GradientDrawable -> background.color?.defaultColor ?: Color.TRANSPARENT
                else -> throw AssertionError("$it: a ground of no plain colour, $background")
            }
            ColorUtils.compositeColors(colour, ground)
        }

    /**
     * How well [picture], a plain shape, shows on [ground] (by default its parent's): the best contrast against [ground] of its fill and, where the
     * whole shape lies within the view (else its edge is cut off), its ring, each laid over [ground]. Robolectric's
     * graphics keep a shape's ring in its shadow and draw none, so the colours are read, not drawn.
     */
    fun pictureContrast(picture: ImageView, ground: Int = groundOf(picture.parent as View)): Double {
        assertTrue("$picture is not on the screen", onScreen(picture))
        val shape = picture.drawable.let { if (it !is app.common.core.widget.DrawableWrapper) it
            else app.common.core.widget.DrawableWrapper::class.java.getDeclaredField("drawable").apply { isAccessible = true }.get(it) } as GradientDrawable
        val shown = android.graphics.RectF(shape.bounds).also { picture.imageMatrix.mapRect(it) }
        val whole = android.graphics.RectF(-0.5f, -0.5f, picture.width - picture.paddingLeft - picture.paddingRight + 0.5f,
            picture.height - picture.paddingTop - picture.paddingBottom + 0.5f).contains(shown)
        val ring = shadowOf(shape).let { if (whole && it.strokeWidth > 0) it.strokeColor else null }
        return listOfNotNull(shape.color?.defaultColor, ring).maxOf { ColorUtils.calculateContrast(ColorUtils.compositeColors(it, ground), ground) }
    }

    /** The shown view under [root] whose text is [text]. */
    fun viewOf(root: View, text: String): View {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.first { (it as TextView).text.toString() == text && it.isShown }
    }

    /** Scrolls the scrolling parents of [view] to bring it on the screen, as a finger drags them. */
    fun scrollTo(view: View) {
        view.rootView.requestLayout()
        ShadowLooper.idleMainLooper()
        view.requestRectangleOnScreen(android.graphics.Rect(0, 0, view.width, view.height), true)
    }

    /** Whether [activity], laid out on a 360x640 dp phone, shows [text] within the screen in its view [id]. */
    fun shownOnAPhone(activity: Activity, id: Int, text: String): Boolean {
        val density = activity.resources.displayMetrics.density
        val screen = Rect(0, 0, (360 * density).toInt(), (640 * density).toInt())
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.width(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(screen.height(), View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, screen.width(), screen.height())
        val found = ArrayList<View>().also { activity.findViewById<View>(id).findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        return found.any { val shown = Rect(); it.getGlobalVisibleRect(shown) && screen.contains(shown) }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
