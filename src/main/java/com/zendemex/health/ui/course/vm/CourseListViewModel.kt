package com.zendemex.health.ui.course.vm

import android.app.Application
import com.zendemex.health.MyApplication
import com.zendemex.health.framework.lifecycle.IRefreshViewModel

/**
 * The view model of a course list page: the card pages it loads (courseListData) and its refresh state.
 */
class CourseListViewModel<T>(context: Application) : IRefreshViewModel<T>(context) {
    /** The form ViewModelProvider's default factory calls: IViewModel is a plain ViewModel, so it gets no Application. */
    constructor() : this(MyApplication.getInstance())
}
