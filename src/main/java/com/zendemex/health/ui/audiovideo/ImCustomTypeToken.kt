package com.zendemex.health.ui.audiovideo

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.ImCustomBean

class ImCustomTypeToken : TypeToken<ResponseBean<ImCustomBean>>()
