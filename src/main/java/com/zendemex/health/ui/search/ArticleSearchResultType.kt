/*
 * Captures the full generic response type so the article result list can be parsed with its
 * element type intact.
 */
package com.zendemex.health.ui.search

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.bean.UniversityFeedBean

class ArticleSearchResultType :
    TypeToken<ResponseBean<ResponseDataBeanInt<UniversityFeedBean.ListBean>>>()
