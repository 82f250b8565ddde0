/*
 * Passes a jump request to ConsultRouter.instance.openByType with the context, the type code and
 * null as the third argument.
 */
package com.zendemex.health.utils;

import android.content.Context;

import app.consult.route.ConsultRouter;

/**
 * 登录跳转工具类。
 */
public class LoginSwitch {

    public void jump(int type, Context context) {
        ConsultRouter.instance.openByType(context, type, null);
    }
}
