package com.zendemex.health.ui.audiovideo

import com.ixrorel.basic.http.Response

class DefaultResponse : Response<Any>
