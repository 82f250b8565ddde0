/*
 * Handles the broadcast for a clicked message notification. It cancels that notification by the id
 * in the msgid extra, then posts a click_msg event on the default EventBus. The event carries a
 * ChatBean built from the intent's chat extras only when messageType is 10305.
 */
package com.zendemex.health.audio.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendemex.health.bean.ChatBean;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.EventBusTypes;

import app.util2.NotificationHelper;

import org.greenrobot.eventbus.EventBus;

public class ClickMsgReceiver extends BroadcastReceiver {
	public static final String ACTION_CLICK_MSG = "com.zendemex.health.CLICK_MSG_ACTIONS";
	public static final String EXTRA_MSG_ID = "msgid";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults to -1 when the extra is absent, and that value is still passed to
		// cancelNotification.
		int notifId = intent.getIntExtra(EXTRA_MSG_ID, -1);

		final int type = intent.getIntExtra("messageType", 0);
		ChatBean chatBean = null;
		// Only type 10305 carries chat details; any other type, including a missing messageType
		// (read as 0), posts the event without a ChatBean.
		if(type == 10305) {
			final String targetId = intent.getStringExtra("targetId");
			final String nickName = intent.getStringExtra("nickName");
			final String cover = intent.getStringExtra("cover");
			final String businessId = intent.getStringExtra("businessId");
			// Any of these extras may be null if the sender left it out; they are passed on
			// unchecked.
			chatBean=new ChatBean(targetId,nickName,cover,businessId);
		}

		//cancel the notification
		NotificationHelper.getInstance().cancelNotification(notifId);
		final EventBusBean eventBusBean;
		if(chatBean!=null) {
			eventBusBean = new EventBusBean(EventBusTypes.click_msg, chatBean);
		}else {
			eventBusBean = new EventBusBean(EventBusTypes.click_msg);
		}
		EventBus.getDefault().post(eventBusBean);

	}
}
