/*
 * Gives Gson the full generic type needed to parse list responses into TestListBean items.
 */
package com.zendemex.health.ui.psyc

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.bean.TestListBean

class ResponseTypeToken : TypeToken<ResponseBean<ResponseDataBeanInt<TestListBean>>>()
