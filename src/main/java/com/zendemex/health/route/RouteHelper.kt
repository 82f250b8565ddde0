package com.zendemex.health.route

import android.content.Context
import app.consult.route.ConsultRouter

/**
 * The doctor page's ways out: the login screen, and a route (zdhealth:// scheme) of the app.
 */
object RouteHelper {

    fun toLogin(context: Context) {
        ConsultRouter.login(context)
    }

    fun route(context: Context, url: String) {
        ConsultRouter.openUrl(context, url)
    }
}
