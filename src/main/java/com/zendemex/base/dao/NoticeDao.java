/*
 * Builds a fixed tree of notice counters when the class loads: likes and comments are children of
 * one group, and that group is a child of a bottom-level group. Each group carries count
 * listeners, and the apply counter is attached to neither group. start sets fixed counts on a
 * background thread after a two-second pause.
 */
package com.zendemex.base.dao;

import com.zendemex.base.dao.notice.NoticeCountBean;
import com.zendemex.base.dao.notice.OnCountChangedListener;

public class NoticeDao {

    public static final int KEY_GROUP = 111000;

    private static NoticeDao dao = new NoticeDao();

    private NoticeCountBean groupLike = new NoticeCountBean(),
            groupComment = new NoticeCountBean(),
            groupApply = new NoticeCountBean();

    private NoticeCountBean demandGroup = new NoticeCountBean();

    private NoticeCountBean demandButtomGroup = new NoticeCountBean();

    private NoticeDao() {
        // groupLike 和 groupComment 合组
        demandGroup.addChild(groupLike);
        demandGroup.addChild(groupComment);
        demandGroup.addOnCountChangedListener(new OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
            }
        });

        demandButtomGroup.addChild(demandGroup);
        demandButtomGroup.addOnCountChangedListener(new OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
            }
        });
        demandButtomGroup.addOnCountChangedListener(new OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
            }
        });
    }

    public static NoticeDao getInstance() {
        return NoticeDao.dao;
    }

    public void start() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // After the pause, apply is set to 5, likes to 2 and comments to 3, on this thread
                // rather than the caller's.
                NoticeDao.this.groupApply.setCount(5);
                NoticeDao.this.groupLike.setCount(2);
                NoticeDao.this.groupComment.setCount(3);
            }
        }.start();
    }

}
