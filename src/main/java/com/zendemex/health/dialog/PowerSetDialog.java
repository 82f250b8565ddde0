/*
 * Shows a bottom sheet with two rows for choosing a group post's status and sends the chosen row
 * to the server. initView builds the window and the list, initListener wires the cancel text and
 * the row clicks, and setData fills the rows and preselects the current status. setData uses the
 * adapter made in initView, so it must come after it. Only a successful reply writes the new
 * status onto the bean and closes the sheet.
 */
package com.zendemex.health.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.BaseDialog;
import com.zendemex.health.R;
import com.zendemex.health.adapter.PowerSetAdapter;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.task.GroupNewsUpdateStatusTask;

public class PowerSetDialog extends BaseDialog {

    private PowerSetAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tvCancel;
    private GroupNewsBean newsBean;
    private String hobbyId;

    public PowerSetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setData(GroupNewsBean bean, String hobbyId) {
        this.newsBean = bean;
        this.hobbyId = hobbyId;
        // Rows are appended, so a second setData call leaves four rows, and positions 2 and 3
        // become statuses a click can send.
        adapter.add("1");
        adapter.add("2");
        if (bean != null) {
            // The preselected row follows the bean's status. With a null bean nothing is selected,
            // and setPowerState does nothing.
            adapter.setSelectIndex(bean.getStatus());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_power_set);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // No vertical offset and full screen width. The gravity set below pins the window to
            // the bottom edge.
            attributes.y = 0;
            attributes.width = DeviceUtil.getScreenSize(getContext()).widthPixels;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(attributes);
        }
        recyclerView = findViewById(R.id.recyclerview1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new PowerSetAdapter();
        recyclerView.setAdapter(adapter);
        tvCancel = findViewById(R.id.tvCancel);
    }

    @Override
    protected void initListener() {
        tvCancel.setOnClickListener(this);
        adapter.setOnItemClickListener(recyclerView, (recyclerView, view, position) -> {
            // The row position is sent as the status; for example, tapping the second row sends 1.
            setPowerState(position);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void setPowerState(int state) {
        if (newsBean == null) {
            return;
        }
        GroupNewsUpdateStatusTask task = new GroupNewsUpdateStatusTask(true);
        task.addParams("momentId", newsBean.getId());
        task.addParams("status", String.valueOf(state));
        HttpTool.start(task, new Response<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The shared bean changes only after the server accepts, so a failure leaves both
                // its status and the open sheet as they were.
                newsBean.setStatus(state);
                dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(getContext(), message);
            }
        });
    }
}
