/*
 * Loads a member's profile through a WeiboUserLoader. It passes that member's sex, avatar and
 * nickname, together with the caller's ids and source, to the registered ShareCallback, then calls
 * onComplete.
 */
package app.request;

import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;

public class MemberShareHelper {
    public ShareCallback listener;

    public void setListener(ShareCallback callback) {
        listener = callback;
    }

    /**
     * A null bean reports nothing. The openId handed on is always an empty string.
     */
    public void shareMember(String unionId, String source, String uId) {
        new WeiboUserLoader() {
            @Override
            public void onUserLoaded(MemberBean bean) {
                if (bean == null) {
                    return;
                }
                // The listener field is read when the load finishes. Clearing it first means the
                // finished load reports nothing.
                if (listener != null) {
                    listener.onMemberShared(
                            "",
                            bean.getSex(),
                            uId, unionId, source, bean.getAvatar(), bean.getNickName()
                    );
                    listener.onComplete();
                }
            }
        }.requestUser(uId, unionId);
    }

    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public interface ShareCallback {
        void onCancel();

        void onMemberShared(String openId, int sex, String uId, String unionId, String source, CoverBean headCover, String nickname);

        void onComplete();
    }
}
