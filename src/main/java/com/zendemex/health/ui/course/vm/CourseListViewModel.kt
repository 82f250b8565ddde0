package com.zendemex.health.ui.course.vm

import android.app.Application
import com.zendemex.health.framework.lifecycle.IRefreshViewModel

/**
 * The view model of a course list page: the card pages it loads (courseListData) and its refresh state.
 */
class CourseListViewModel<T>(context: Application) : IRefreshViewModel<T>(context)
