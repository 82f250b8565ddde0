package com.zendemex.ws.ui.me

import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.SpWaitInterviewBean

// 定义一个WaitInterviewBeanType类，用于获取SpWaitInterviewBean类型的Type信息
class WaitInterviewBeanType : TypeToken<SpWaitInterviewBean>()
