/*
 * Shows a horizontal strip of recommended authors, each as a round avatar above a name, with a
 * divider along the bottom. The inner adapter creates item views in code and binds avatar and name
 * from each bean. A tap on an item goes through the adapter's click mechanism to the listener set
 * in the constructor, which opens the author's page by display id. As a scroll holder the widget
 * follows vertical scrolling by translating itself, and it disposes any stored subscription when
 * detached.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.recycler.SpacesDecoration;
import com.ixrorel.basic.refresh.ScrollHolder;
import com.ixrorel.basic.utils.UIUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.health.R;
import com.zendemex.health.bean.UniversityAuthorBean;
import com.zendemex.health.ui.circle.AdultActivity;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RecommendedTeacherWidget extends FrameLayout implements ScrollHolder {

    public RecommendedTeacherWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    public RecommendedTeacherWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendedTeacherWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The list is 92dp tall and centered vertically inside whatever height the frame gets.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dp2px(context, 92));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        RecyclerView recyclerView = new RecyclerView(context);
        addView(recyclerView, layoutParams);

        // 1dp divider pinned to the bottom edge, drawn over the list.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dp2px(context, 1));
        params.gravity = Gravity.BOTTOM;
        View divider = new View(context);
        divider.setBackgroundResource(R.drawable.shape_divider_1a334054);
        addView(divider, params);

        int paddingValue = UIUtils.dp2px(context, 16);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Spacing and padding decorations from the shared recycler library, sized at 22dp and at
        // the 16dp paddingValue.
        recyclerView.addItemDecoration(new SpacesDecoration(0, UIUtils.dp2px(context, 22)));
        recyclerView.addItemDecoration(new PaddingDecoration(0, paddingValue, paddingValue));
        // adapter is a field initialiser, and Java runs it before this constructor body, so it is
        // already set here even though it is declared further down.
        recyclerView.setAdapter(adapter);

        // Looks the bean up by position and skips the launch when none is found; otherwise it
        // starts the author activity with the display id under the userId key.
        adapter.setOnItemClickListener(recyclerView, (holderIndex, itemView, position) -> {
            UniversityAuthorBean item = adapter.getItem(position);
            if (item != null) {
                Intent intent = new Intent(context, AdultActivity.class);
                intent.putExtra("userId", item.getDisplayId());
                context.startActivity(intent);
            }
        });

    }

    public TeacherAdapter adapter = new TeacherAdapter();

    /**
     * Hands the list to the adapter's addAll and then refreshes every row; a null list changes
     * nothing.
     */
    public void setData(ArrayList<UniversityAuthorBean> list) {
        if (list==null){
            return;
        }
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Any subscription a caller stores here is disposed when the view leaves the window, before
     * the detach reaches the superclass.
     */
    public Disposable disposable;

    @Override
    public void onDetachedFromWindow() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Moves the widget up by the scroll distance; onDrag below instead moves it down by the total
     * drag distance.
     */
    @Override
    public void onScroll(int distanceY) {
        setTranslationY(-distanceY);
    }

    @Override
    public void onDrag(int totalDistanceY) {
        setTranslationY(totalDistanceY);
    }

    public class TeacherAdapter extends BaseAdapter<UniversityAuthorBean, TeacherAdapter.TeacherViewHolder> {

        /**
         * One item: a vertical column holding the avatar and the name, both 65dp wide.
         */
        public class TeacherViewHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView avatarView;
            public TextView nameView;

            public TeacherViewHolder(@NonNull LinearLayout itemView) {
                super(itemView);
                // The 65dp avatar square is reused as the name's width, so names stay centered
                // under the avatar.
                int itemSize = UIUtils.dp2px(itemView.getContext(), 65);
                LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(itemSize, itemSize);

                Resources resources = RecommendedTeacherWidget.this.getResources();
                // Circular rounding and a placeholder colour resource shown while the avatar
                // loads.
                GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(resources)
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setPlaceholderImage(R.color.color_black_05)
                        .setRoundingParams(RoundingParams.asCircle());
                GenericDraweeHierarchy hierarchy = builder.build();
                avatarView = new SimpleDraweeView(itemView.getContext());
                avatarView.setHierarchy(hierarchy);
                itemView.addView(avatarView, avatarParams);

                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(itemSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.topMargin = UIUtils.dp2px(itemView.getContext(), 10);

                nameView = new TextView(itemView.getContext());
                nameView.setId(R.id.tv_name);
                nameView.setTextColor(0xB3334054);
                nameView.setTextSize(13);
                nameView.setGravity(Gravity.CENTER_HORIZONTAL);

                itemView.addView(nameView, nameParams);

                // Forwards the tap to the adapter's onItemClick with holder index 0, this holder
                // and the item view, then reports it to the analytics helper.
                itemView.setOnClickListener(v -> {
                    TeacherAdapter.this.onItemClick(0, TeacherViewHolder.this, itemView);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }

        /**
         * Builds the item container in code; the holder's constructor fills it with avatar and
         * name.
         */
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            LinearLayout itemView = new LinearLayout(parent.getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            return new TeacherViewHolder(itemView);
        }

        @Override
        public void onBindItemViewHolder(@NonNull TeacherViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
            UniversityAuthorBean itemBean = getItem(position);
            // A missing bean leaves the recycled holder showing its previous avatar and name.
            if (itemBean == null) {
                return;
            }
            // When there is no avatar, the avatar view is cleared.
            if (itemBean.getAvatar() != null) {
                // Loads the S variant of the avatar.
                holder.avatarView.setImageURI(itemBean.getAvatar().getS());
            } else {
                holder.avatarView.setImageURI((String) null);
            }
            // Prefers the author info's name and falls back to the nickname when author info is
            // null.
            if (itemBean.getAuthorInfo()!=null){
                holder.nameView.setText(itemBean.getAuthorInfo().getAuthorName());
            }else {
                holder.nameView.setText(itemBean.getNickName());
            }

        }
    }
}
