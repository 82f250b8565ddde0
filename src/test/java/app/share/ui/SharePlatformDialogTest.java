package app.share.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zendemex.base.bean.ShareInfoBean;
import com.zendemex.health.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The share dialog lists at most four of the offered platforms, and a share to WeChat without
 * WeChat installed says so instead of sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePlatformDialogTest {

    @Test
    public void listsFourPlatformsAndReportsAMissingWeChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<ShareInfoBean> infos = new ArrayList<>();
        for (String platform : new String[]{"weixin", "weixin_moment", "qq", "qq_moment", "weibo"}) {
            // as the app gets them: parsed from the server's answer
            infos.add(new Gson().fromJson("{\"platform\":\"" + platform + "\",\"title\":\"分享APP\"}", ShareInfoBean.class));
        }
        SharePlatformDialog dialog = new SharePlatformDialog(activity, activity, R.style.DialogBottom, infos, "1", "分享APP", "", "");
        dialog.show();

        RecyclerView platforms = dialog.findViewById(R.id.recyclerview1);
        platforms.measure(0, 0);
        platforms.layout(0, 0, 1000, 300);
        assertEquals(4, platforms.getAdapter().getItemCount());

        TextView weChat = platforms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_text);
        assertEquals("微信", weChat.getText().toString());
        weChat.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("微信没有安装～", ShadowToast.getTextOfLatestToast());
    }
}
