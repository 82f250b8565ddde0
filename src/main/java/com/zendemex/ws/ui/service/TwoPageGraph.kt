package com.zendemex.ws.ui.service

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavAction
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

/**
 * Gives the NavHostFragment at hostId the graph of two pages, first opening second through action.
 * The graph is built here because Debian's aapt has no navigation resources.
 */
fun FragmentActivity.setTwoPageGraph(hostId: Int, first: Class<out Fragment>, second: Class<out Fragment>, action: Int) {
    val navController = (supportFragmentManager.findFragmentById(hostId) as NavHostFragment).navController
    val provider = navController.navigatorProvider
    val fragments = provider.getNavigator(FragmentNavigator::class.java)
    val start = fragments.createDestination().apply { id = View.generateViewId(); setClassName(first.name) }
    val next = fragments.createDestination().apply { id = View.generateViewId(); setClassName(second.name) }
    start.putAction(action, NavAction(next.id))
    val graph = NavGraph(provider.getNavigator(NavGraphNavigator::class.java))
    graph.addDestination(start)
    graph.addDestination(next)
    graph.startDestination = start.id
    navController.graph = graph
}
