/*
 * A function object that builds a new UniversityAdapter with fixed arguments false and true on
 * every call.
 */
package com.zendemex.health.ui.home.chattalk

import com.zendemex.health.adapter.UniversityAdapter

object UniversityAdapterFactory: () -> UniversityAdapter{
    override fun invoke(): UniversityAdapter {
        return UniversityAdapter(false, true)
    }
}
