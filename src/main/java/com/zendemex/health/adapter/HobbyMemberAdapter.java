/*
 * Binds hobby-group members into a RecyclerView list: each row shows the member's avatar and
 * nickname, plus a kick/leave button whose text and visibility depend on manageMode and on whether
 * the row belongs to the logged-in user. Taps on the row and on the button both go through the
 * base adapter's onItemClick with id 0, and the clicked view tells them apart. getRoleLabel and
 * findNextRoleChange read the same item list by position, so a caller can label a row and find
 * where the next role group begins.
 */
package com.zendemex.health.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.R;
import com.zendemex.health.bean.HobbyChildWrapperBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HobbyMemberAdapter extends BaseAdapter<HobbyChildWrapperBean, HobbyMemberAdapter.HobbyMemberViewHolder> {

    /**
     * Set at construction and read on every bind, so changing it affects only rows bound
     * afterwards.
     */
    public boolean manageMode;

    public HobbyMemberAdapter(boolean manageMode) {
        this.manageMode = manageMode;
    }

    /**
     * 获取角色标签
     *
     * @param position 位置
     */
    public String getRoleLabel(int position) {
        if (getItems() == null || getItems().isEmpty())
            return null;
        // Type codes 1 and 2 map to the creator label, 3, 20 and 21 to the teacher label, and any
        // other code to the member label. A null or empty list gives null, and a position outside
        // the list throws from List.get.
        if (getItems().get(position).getType() == 1 || getItems().get(position).getType() == 2)
            // 创建者
            return "创建者";
        else if (getItems().get(position).getType() == 3 || getItems().get(position).getType() == 20 || getItems().get(position).getType() == 21)
            return "老师";
        return "成员";
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HobbyMemberViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(
                                R.layout.item_hobby_member_list,
                                parent,
                                false
                        )
        );
    }

    @Override
    public void onBindItemViewHolder(@NonNull HobbyMemberViewHolder holder, int viewType, final int position, @NonNull List<Object> payloads) {
        HobbyChildWrapperBean child = getItem(position);

        if (child == null)
            return;
        // Avatar and name are filled only when member details exist. A null avatar inside them
        // would throw on getS.
        if (child.getMemberResponse() != null) {
            holder.getAvatarView().setImageURI(child.getMemberResponse().getAvatar().getS());
            holder.getNameView().setText(child.getMemberResponse().getNickName());
        }

        // In manage mode the current user's own row hides its button and every other row shows a
        // kick button. Outside manage mode only the current user's row shows a leave button.
        if (manageMode) {
            // A row counts as the current user's when the current user id equals the member's
            // userId.
            if (CurrentData.getDataStore().isLoggedIn() && CurrentData.getDataStore().getMember().getId().equals(child.getUserId())) {
                holder.getKickButton().setText("退出");
                holder.getKickButton().setVisibility(View.GONE);
            } else {
                holder.getKickButton().setText("踢出");
                holder.getKickButton().setVisibility(View.VISIBLE);
            }
        } else {
            if (CurrentData.getDataStore().isLoggedIn() && CurrentData.getDataStore().getMember().getId().equals(child.getUserId())) {
                holder.getKickButton().setText("退出");
                holder.getKickButton().setVisibility(View.VISIBLE);
            } else
                holder.getKickButton().setVisibility(View.GONE);
        }
    }

    /**
     * 计算年龄
     *
     * @param birthDay 生日
     * @return 年龄
     */
    private int calculateAge(Date birthDay) {
        Calendar calendar = Calendar.getInstance();
        if (calendar.before(birthDay))
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        // Today's year, month and day are read before the same Calendar is reused for the
        // birthday, because setTime overwrites them.
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(birthDay);

        int yearBirthDay = calendar.get(Calendar.YEAR);
        int monthBirthDay = calendar.get(Calendar.MONTH);
        int dayOfMonthBirthDay = calendar.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirthDay;

        // One year comes off when this year's birthday has not arrived yet, either because the
        // month is earlier or because the month is the same and the day is earlier. Example: birth
        // year ten years back in the same month, with the birthday on day 15 and today day 10,
        // gives 10 and then 9.
        if (monthNow <= monthBirthDay) {
            if (monthNow == monthBirthDay) {
                if (dayOfMonthNow < dayOfMonthBirthDay)
                    age--;
            } else
                age--;
        }
        return age;
    }

    /**
     * 发现下一个角色变换的位置
     *
     * @param position 位置
     * @return 返回不相等的位置
     */
    public int findNextRoleChange(int position) {
        // Returns -1 when the list is null or empty, or when position is already the last index,
        // since there is no later row to compare.
        if (getItems() == null || getItems().isEmpty() || getItems().size() <= position + 1)
            return -1;

        // Returns the first later index whose roleName differs from the one at position. For roles
        // A, A, B and position 0 the result is 2. The roleName at position must be non-null.
        for (int i = position + 1; i < getItems().size(); i++) {
            if (!getItems().get(position).getRoleName().equals(getItems().get(i).getRoleName()))
                return i;
        }
        return -1;
    }

    public class HobbyMemberViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;

        public TextView nameView;
        public SubmitButton kickButton;

        public HobbyMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            kickButton = itemView.findViewById(R.id.btn_kick_out);


            // Both the row and the button report id 0; the listener distinguishes them by the view
            // argument.
            itemView.setOnClickListener(v -> {
                onItemClick(0, this, itemView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            kickButton.setOnClickListener(v -> {
                onItemClick(0, this, kickButton);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public SimpleDraweeView getAvatarView() {
            return avatarView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public SubmitButton getKickButton() {
            return kickButton;
        }
    }

}
