/*
 * Bottom sheet with a two-row list for changing a moment's status. initView builds the window and
 * the list, and bindListeners and bindData both use the adapter it creates, so initView must run
 * first. Tapping a row sends that row's position as the new status. On success the bound bean is
 * updated and the dialog closes; on failure the server message is shown and the dialog stays open.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.health.R;
import com.zendemex.health.adapter.PowerSetAdapter;
import com.zendemex.health.bean.GroupNewsBean;

import app.request.MomentStatusUpdateRequest;
import com.zendemex.base.BaseDialog;

public class PowerSetDialog extends BaseDialog {


    public TextView cancelView;
    public GroupNewsBean groupNews;
    public PowerSetAdapter adapter;
    public RecyclerView recyclerView;
    public String statusText;


    public PowerSetDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_power_set);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = 0;
            lp.width = DeviceUtil.getScreenSize(getContext()).widthPixels;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
        }


        recyclerView = findViewById(R.id.recyclerview1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new PowerSetAdapter();
        recyclerView.setAdapter(adapter);


        cancelView = findViewById(R.id.tv_cancel);


    }

    @Override
    public void onReady() {

    }

    @Override
    public void bindListeners() {
        // The cancel label is the only view routed to onClick, so that handler just dismisses.
        cancelView.setOnClickListener(this);


        adapter.setOnItemClickListener(recyclerView, (holder, view, position) -> {

            updateStatus(position);
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void bindData(GroupNewsBean groupNews, String statusText) {
        this.groupNews = groupNews;
        this.statusText = statusText;
        // Each call appends two more rows, so a second call leaves duplicates. The bean's status
        // is used directly as the selected row index.
        adapter.add("1");
        adapter.add("2");
        if (groupNews!=null){
            adapter.setSelectedIndex(groupNews.getStatus());
        }
        adapter.notifyDataSetChanged();

    }

    private void updateStatus(int status) {
        // A tap before bindData, or with a null bean, sends nothing.
        if (groupNews == null) {
            return;
        }
        InternalTask task=new MomentStatusUpdateRequest(true);
        task.addParams("momentId",groupNews.getId());
        // The row position becomes the status; for example, the second row sends "1".
        task.addParams("status",String.valueOf(status));
        HttpTool.start(task, new Response<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The bean changes only after the server confirms, so a failed request leaves the
                // previous status in place.
                groupNews.setStatus(status);
                dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(getContext(),message);
            }
        });
    }



}
