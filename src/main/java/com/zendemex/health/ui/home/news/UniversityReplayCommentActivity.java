/*
 * Shows one comment with its replies in a panel that slides up from the bottom, loads the replies
 * page by page, and reports a changed reply count back to the screen that opened it. onInitData
 * reads the comment and its list position from the intent, and onInitView puts that comment in the
 * adapter's first row. onRequestData then fetches reply page 1, and the adapter's loading listener
 * fetches later pages. New replies come back from CommentSubmitActivity through onActivityResult,
 * and deletes come from the adapter's listener; both change the comment's reply count and set
 * replyAdded. The drag-close exit and the back exit both return position and comment_count when
 * replyAdded is set.
 */
package com.zendemex.health.ui.home.news;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.AnimationListener;
import com.ixrorel.basic.anim.AnimatorListener;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.utils.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.health.R;
import com.zendemex.health.adapter.UniversityCommentAdapter;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.widget.DragCloseFrameLayout;

import app.request.ReplyCommentListRequest;

import java.util.Locale;

public class UniversityReplayCommentActivity extends IActivity {

    /**
     * Request code passed to startActivityForResult in openCommentSubmit and matched again in
     * onActivityResult.
     */
    public final static int REQUEST_COMMENT = 0x01;

    public TextView replyCountView;
    public RecyclerView recyclerView;
    public DragCloseFrameLayout dragCloseLayout;

    public UniversityCommentAdapter adapter;

    /**
     * Last page number requested. It is reset to 0 on a refresh and pre-incremented before each
     * request, so the first request sends 1.
     */
    public int page;

    /**
     * Position of this comment in the caller's list, -1 when the intent has none; sent back
     * unchanged in the result.
     */
    public int position;

    // 评论内容
    public CommentBean comment;

    // 回复数是否有变化，用于回传修改后的数据
    public boolean replyAdded;

    @Override
    public int getContentView() {
        return R.layout.activity_university_replay_comment;
    }

    @Override
    public void onFindView() {
        // Entry animation for the content panel; finishWithAnimation plays the matching bottom-out
        // animation on the same view.
        Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.anim_bottom_in);
        findViewById(R.id.layout_content).startAnimation(animation);
        dragCloseLayout = findViewById(R.id.layout_drag_close);
        replyCountView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.list_view);
    }

    @Override
    public boolean onInitData() {
        position = getIntent().getIntExtra("position", -1);
        comment = getIntent().getParcelableExtra("comment_bean");
        adapter = new UniversityCommentAdapter(false);
        if (comment != null) {
            adapter.setOwnerId(comment.getUserId());
        }
        // Reports whether a comment arrived; every later step dereferences comment without a null
        // check.
        return comment != null;
    }

    @Override
    public void onInitView() {
        // The parent comment is always row 0 and replies start at row 1; onActivityResult and the
        // refresh path in requestComments depend on this layout.
        adapter.add(comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        recyclerView.setAdapter(adapter);
        updateReplyCount();
        // With reply_now, the reply editor opens at once as a reply to the top comment, the same
        // as tapping btn_comment.
        if (getIntent().getBooleanExtra("reply_now", false)) {
            openCommentSubmit(-1, comment);
        }
        dragCloseLayout.setDragView(findViewById(R.id.layout_root));
        // Alpha 179 of 255 is the fully covered backdrop; onDragProgress scales the alpha from
        // this same value.
        dragCloseLayout.setBackgroundColor(Color.argb(179, 51, 64, 84));
    }

    @Override
    public void onRequestData() {
        requestComments(true);
    }

    @Override
    public void onSetListener() {
        adapter.setLoadingListener(() -> requestComments(false));
        adapter.setRecyclerAndListener(recyclerView, new UniversityCommentAdapter.CommentActionListener() {
                @Override
                public void onReplyClick(int position) {
                    openCommentSubmit(position, adapter.getItem(position));
                }

                @Override
                public void onDeleteClick(int position) {
                    // The reply count drops by one, and replyAdded is still set so the caller
                    // receives the lower count.
                    adapter.remove(position);
                    adapter.notifyItemRemoved(position);
                    comment.setReplayCount(comment.getReplayCount() - 1);
                    updateReplyCount();
                    replyAdded = true;
                }

                @Override
                public void onMoreClick(int position) {

                }

                @Override
                public void onUserClick(String userId) {

                }
            });
        dragCloseLayout.setOnEventListener(new DragCloseFrameLayout.DragCloseFrameListener() {
            @Override
            public void onDragStart() {
            }

            @Override
            public void onDragProgress(float progress) {
                // The backdrop fades with the drag: progress 1 gives alpha 179, and progress 0.5
                // gives 89 after the int cast truncates 89.5.
                dragCloseLayout.setBackgroundColor(Color.argb((int) (progress * 179), 51, 64, 84));
            }

            @Override
            public void onClose() {
                slideOutAndFinish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK && data != null) {
            CommentBean commentContent = data.getParcelableExtra("content");
            if (commentContent == null) {
                return;
            }
            // The new reply goes to row 1, just under the parent comment, so the newest reply
            // shows first.
            adapter.notifyItemInserted(1);
            adapter.add(1, commentContent);
            // Rows from index 2 to the end are rebound; with 5 rows after the insert, this covers
            // rows 2 to 4 (a count of 3).
            adapter.notifyItemRangeChanged(2, adapter.size() - 2);
            comment.setReplayCount(comment.getReplayCount() + 1);
            updateReplyCount();
            replyAdded = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once; it plays the slide-out animation first, and that animation
        // finishes the activity.
        finishWithAnimation();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back1) {
            onBackPressed();
        } else if (id == R.id.btn_comment) {
            openCommentSubmit(-1, comment);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public int getPageMode() {
        return 0;
    }

    public void onPrepare() {
    }

    /**
     * A fresh request starts again from page 1; a load-more request continues from the current
     * page counter.
     */
    private void requestComments(boolean isFresh) {
        if (isFresh) {
            page = 0;
        }
        ReplyCommentListRequest request;
        request = new ReplyCommentListRequest();

        request.addParams("businessId", "60006");
        request.setQuery(comment.getContentId(), comment.getCommentId());
        // Pre-increment: after a refresh this sends page 1, and each load-more call then sends 2,
        // 3 and so on.
        request.addParams("page", String.valueOf(++page));
        disposables.add(HttpTool.start(request, new SimpleResponse<ResponseDataBean<CommentBean>>(isFresh) {
            @Override
            public void onSuccess(ResponseDataBean<CommentBean> data) {
                // A refresh empties the list and puts the parent comment back, so row 0 stays the
                // parent before the new replies are appended.
                if (isRefresh() && adapter.size() > 0) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    adapter.add(comment);
                }
                int start = adapter.size() + 1;
                int count = data.getList().size();
                adapter.addAll(data.getList());
                adapter.notifyItemRangeInserted(start, count);
                adapter.setCanLoading(data.haveMore());
                // The "no more" footer appears only when the last page has arrived and the list
                // holds more than 7 rows.
                if (!data.haveMore() && adapter.size() > 7) {
                    adapter.setCanShowNone(true);
                }
                if (isRefresh()) {
                    // Only a refresh takes the server total as the reply count; load-more pages
                    // leave the local count alone.
                    comment.setReplayCount(data.getTotal());
                    updateReplyCount();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Uses the same more-than-7-rows rule for the footer, then turns further loading
                // off.
                if (adapter.size() > 7) {
                    adapter.setCanShowNone(true);
                }
                adapter.setCanLoading(false, true);
            }
        }));
    }

    // 跳转到评论页
    private void openCommentSubmit(int position, CommentBean parentComment) {
        // Content id and thread id always come from the page's top comment, while the target user
        // and the reply object come from parentComment. A reply to a reply therefore stays in the
        // same thread. position is -1 when replying to the top comment.
        Intent intent = new Intent(currentActivity, CommentSubmitActivity.class);
        intent.putExtra("businessId", "60006");
        intent.putExtra("contact_id", comment.getContentId());
        intent.putExtra("reply_parent_Id", comment.getCommentId());
        intent.putExtra("contact_uid", parentComment.getUserId());
        intent.putExtra("position", position);
        intent.putExtra("reply", parentComment);
        startActivityForResult(intent, REQUEST_COMMENT, ActivityOptions.makeCustomAnimation(currentActivity, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle());
    }

    private void updateReplyCount() {
        // A count of zero or less, for example after deletes, is shown as 0 replies, never as a
        // negative number.
        if (comment.getReplayCount() <= 0) {
            replyCountView.setText("0条回复");
        } else {
            replyCountView.setText(String.format(Locale.CHINA, "%d条回复", comment.getReplayCount()));
        }
    }

    // 拖动退出动画
    private void slideOutAndFinish() {
        View rootView = findViewById(R.id.layout_root);
        // Starts from the root's current translationX, where the drag left it, and moves it to the
        // screen width, so the panel slides out to the right without a jump.
        ObjectAnimator animator = AnimUtil.translationX(rootView, 250, rootView.getTranslationX(), DeviceUtil.getScreenSize(currentActivity).widthPixels);
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A result is set only when the count changed; otherwise finish runs without
                // setting one here.
                if (replyAdded) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("comment_count", comment.getReplayCount());
                    setResult(RESULT_OK, intent);
                }
                finish();
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
            }
        });
        animator.start();
    }

    // 关闭页面动画
    private void finishWithAnimation() {
        // The close animation mirrors the bottom-in entry animation, and its end listener sets the
        // same result as slideOutAndFinish.
        Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.anim_bottom_out);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (replyAdded) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("comment_count", comment.getReplayCount());
                    setResult(RESULT_OK, intent);
                }
                finish();
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
            }
        });
        findViewById(R.id.layout_content).startAnimation(animation);
    }

}
