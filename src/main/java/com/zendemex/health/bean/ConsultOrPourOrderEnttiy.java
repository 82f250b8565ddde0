package com.zendemex.health.bean;

import com.zendemex.base.bean.CoverBean;
import com.zendemex.ws.bean.ButtonVo;

import java.util.List;

/**
 * A consultation or talk order's detail as the server sends it: the other party, the order's state
 * and times, its entry lines and the buttons it offers.
 */
public class ConsultOrPourOrderEnttiy {
    public String contentId;
    public String userId;
    public String nickName;
    public CoverBean avatar;
    public List<CoversBean> covers;
    public String label;
    public int consultNum;
    /** 0 offline, 1 online, 2 in a call. */
    public int onLine;
    public int status;
    public int orderStatus;
    /** Minutes left to pay. */
    public int surplusMinute;
    /** Milliseconds until the order lapses. */
    public long failureTime;
    public String scheme;
    public List<Entry> entryList;
    public List<ButtonVo> buttonVoList;

    /** One line of the order's details: its title and its text. */
    public static class Entry {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
