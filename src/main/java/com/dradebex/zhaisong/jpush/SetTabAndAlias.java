package com.dradebex.zhaisong.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the push alias of this device (the user's phone number, "" after logout).
 */
public class SetTabAndAlias {

    public SetTabAndAlias(Context context, String alias) {
        JPushInterface.setAlias(context, alias);
    }
}
