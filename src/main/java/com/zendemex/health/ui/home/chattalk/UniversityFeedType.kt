package com.zendemex.health.ui.home.chattalk

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.UniversityFeedBean

/**
 * 学堂
 */
class UniversityFeedType : TypeToken<ResponseBean<UniversityFeedBean>>()
