/*
 * Exchanges a WeChat authorization code for an access token. loadAccessToken fetches the OAuth
 * token URL on a ThreadOffice worker and parses the JSON into a WXAccessTokenBean. It then posts a
 * message so that onTokenResult runs on the handler's thread. The accessToken and tokenValid
 * fields carry the outcome from the worker to that thread.
 */
package app.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.module.share.Constants;
import com.google.gson.Gson;
import com.zendemex.health.bean.WXAccessTokenBean;

public abstract class WeChatTokenTask extends BaseThirdRequest {

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the task, so
     * that thread needs one. The message itself is ignored; only the two fields are read.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onTokenResult(tokenValid, accessToken);
            return true;
        }
    });


    /**
     * The code is placed into the query together with the app id and secret taken from Constants.
     */
    public String buildTokenUrl(String tempCode) {
        return String.format(
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                Constants.WE_CHAT_APP_ID,
                Constants.WE_CHAT_SECRET,
                tempCode
        );
    }

    public abstract void onTokenResult(boolean valid, WXAccessTokenBean token);

    public WXAccessTokenBean accessToken;
    public boolean tokenValid;

    /**
     * Returns null when fetchBody throws, after printing the stack trace.
     */
    private String fetchAccessToken(String tempCode) {
        String token = null;
        try {
            token = fetchBody(buildTokenUrl(tempCode), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    public void loadAccessToken(final String tempCode) {
        ThreadOffice.getDefault().submit(new Runnable() {
            @Override
            public void run() {
                String accessTokenString = fetchAccessToken(tempCode);
                try {
                    Gson gson = GsonUtil.createGson();
                    accessToken = gson.fromJson(accessTokenString, WXAccessTokenBean.class);
                    // tokenValid becomes true only for a non-empty access_token. A null body
                    // parses to null and leaves it unchanged.
                    if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccess_token())) {
                        tokenValid = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This line is reached after fetch or parse exceptions too, so each load still
                // ends in one onTokenResult call on the handler's thread.
                handler.sendEmptyMessage(0);
            }
        });
    }

}
