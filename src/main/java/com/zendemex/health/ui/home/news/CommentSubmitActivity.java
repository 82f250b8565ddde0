/*
 * The send button trims the input and, unless the text is empty, starts one request. It starts a
 * reply task when a reply comment came with the intent, and a create task otherwise. Both tasks
 * share one Response, which on success returns the comment and closes the screen. On failure it
 * shows the message and keeps the text so it can be sent again. Requests are held in a
 * CompositeDisposable that onDestroy clears.
 */
package com.zendemex.health.ui.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.health.R;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.task.CommentCreateTask;
import com.zendemex.health.task.CommentReplyTask;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Writes a comment on a content (extra contact_id, its author contact_uid), or a reply to the comment
 * given as extra reply. The created comment goes back as result extra "content", with the "position"
 * the caller passed (-1 for a new top-level comment).
 */
public class CommentSubmitActivity extends AppCompatActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_submit);
        EditText input = findViewById(R.id.et_comment);
        // The text is read and trimmed at tap time, so input that is blank or only whitespace
        // sends nothing.
        findViewById(R.id.btn_comment_send).setOnClickListener(v -> submit(input.getText().toString().trim()));
    }

    private void submit(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = getIntent();
        // The id is read as a Serializable and turned into a string, so an id passed as a number
        // and one passed as a string both work.
        String contentId = String.valueOf(intent.getSerializableExtra("contact_id"));
        CommentBean reply = intent.getParcelableExtra("reply");
        Response<CommentBean> response = new Response<CommentBean>() {
            @Override
            public void onSuccess(CommentBean comment) {
                Intent data = new Intent();
                // The position is read again from the intent here, and is -1 when the caller gave
                // none.
                data.putExtra("position", getIntent().getIntExtra("position", -1));
                data.putExtra("content", comment);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(CommentSubmitActivity.this, msg);
            }
        };
        if (reply != null) {
            CommentReplyTask task = new CommentReplyTask();
            // A reply is addressed to the comment and its author taken from the parcel, not to
            // contact_uid.
            task.setParams(contentId, reply.commentId, reply.userId, text);
            disposables.add(HttpTool.start(task, response));
        } else {
            CommentCreateTask task = new CommentCreateTask();
            // A new comment is addressed to the content's author, taken from contact_uid.
            task.setParams(contentId, String.valueOf(intent.getSerializableExtra("contact_uid")), text);
            disposables.add(HttpTool.start(task, response));
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the requests still running, so a late response doesn't act on the
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
