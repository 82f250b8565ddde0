/*
 * Builds a feed card entirely in code: a heading, a rounded cover image with a shade over its
 * lower half and an overlaid title and link, and an interaction bar under it. The constructor
 * creates the children, gives the constrained ones ids and wires them with one ConstraintSet into
 * a vertical stack hung from the top of the parent. setContent then switches between two layouts.
 * With a cover image, the title and link sit in white on the lower part of the image; without one,
 * they become a dark block under the heading. setDetail only forwards praise data to the
 * interaction bar, so the two setters can be called in either order.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import c.h.h.f.s;

import com.ixrorel.basic.utils.UIUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zendemex.health.R;
import com.zendemex.health.bean.CoversBean;
import com.zendemex.health.bean.UniversityFeedBean;
import com.zendemex.health.bean.UniversityFeedNormalBean;

import java.util.List;

public class HeaderLinksWidget extends ConstraintLayout {

    /**
     * Heading above the cover; setContent hides it when the content has no title.
     */
    public TextView titleView;// 标题
    public SimpleDraweeView coverView;// 封面
    /**
     * Title drawn inside the message layer; setContent gives it the same text as titleView.
     */
    public TextView contentTitleView;// 左下标题
    /**
     * Link URL on a single line, shortened in the middle so both ends stay visible.
     */
    public TextView linkView;// 链接

    /**
     * Praise and share bar hung below the cover; it receives its data through setDetail.
     */
    public InteractiveWidget interactionWidget;

    public HeaderLinksWidget(Context context) {
        this(context, null, 0);
    }

    public HeaderLinksWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. Each child is added before the ConstraintSet is applied,
     * because applyTo lays out the children present at that moment, matched by id.
     */
    public HeaderLinksWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 标题
        titleView = new TextView(context);
        titleView.setId(R.id.tv_title);
        titleView.setTextColor(0xFF334054);
        titleView.setTextSize(18);
        addView(titleView);

        // 封面
        coverView = new SimpleDraweeView(context);
        coverView.setId(R.id.cover);
        addView(coverView);

        // 水平中线
        View centerLineView = new View(context);
        // A 1x1 view centred on the cover by the constraints below; it marks the cover's vertical
        // midpoint for the shade layer.
        centerLineView.setId(R.id.guide_center_line);
        addView(centerLineView);

        // 禁用层
        View disableView = new View(context);
        // Shade over the lower half of the cover. It is added before layoutMsg, so the message
        // text is drawn on top of it.
        disableView.setId(R.id.view_disable_layer);
        disableView.setBackgroundResource(R.drawable.widget_bg_university_detail_links_cover);
        addView(disableView);

        // 消息层
        int padding = UIUtils.dp2px(context, 12);
        // Vertical container for the content title and link, with 12dp padding on every side;
        // setContent moves this element between the two layouts.
        LinearLayout layoutMsg = new LinearLayout(context);
        layoutMsg.setId(R.id.layout_msg);
        layoutMsg.setOrientation(LinearLayout.VERTICAL);
        layoutMsg.setPadding(padding, padding, padding, padding);
        addView(layoutMsg);

        // 标题
        contentTitleView = new TextView(context);
        contentTitleView.setTextColor(0xFFFFFFFF);
        contentTitleView.setTextSize(16);
        contentTitleView.setMaxLines(2);
        contentTitleView.setEllipsize(TextUtils.TruncateAt.END);
        layoutMsg.addView(contentTitleView);

        // 链接
        linkView = new TextView(context);
        linkView.setTextColor(0xFFFFFFFF);
        linkView.setTextSize(12);
        linkView.setMaxLines(1);
        linkView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        linkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_university_detail_links_white, 0, 0, 0);
        linkView.setCompoundDrawablePadding(UIUtils.dp2px(context, 7));
        // The 5dp top margin separates the link from the title above it, and the full width gives
        // the middle ellipsizing a fixed width to work against.
        LinearLayout.LayoutParams msgLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLayoutParams.topMargin = UIUtils.dp2px(context, 5);
        layoutMsg.addView(linkView, msgLayoutParams);

        interactionWidget = new InteractiveWidget(context);
        interactionWidget.setId(R.id.widget_interaction);
        addView(interactionWidget);

        // Vertical order from the top: widget_author (56dp), the title 4dp below it, the cover
        // 12dp below the title, then the interaction bar 24dp below the cover. A width of 0 means
        // match constraints, so each view stretches between its start and end anchors.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.constrainWidth(R.id.widget_author, 0);
        constraintSet.constrainHeight(R.id.widget_author, UIUtils.dp2px(context, 56));
        constraintSet.connect(R.id.widget_author, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.widget_author, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.widget_author, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

        // 内容标题
        constraintSet.constrainWidth(R.id.tv_title, 0);
        constraintSet.constrainHeight(R.id.tv_title, ConstraintSet.WRAP_CONTENT);
        constraintSet.connect(R.id.tv_title, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.tv_title, ConstraintSet.TOP, R.id.widget_author, ConstraintSet.BOTTOM, UIUtils.dp2px(context, 4));
        constraintSet.connect(R.id.tv_title, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        // 封面
        constraintSet.constrainWidth(R.id.cover, 0);
        constraintSet.constrainHeight(R.id.cover, 0);
        // Height is derived from the stretched width: at 343dp wide the cover is 164dp tall, and
        // at 686px wide it is 686 × 164 / 343 = 328px.
        constraintSet.setDimensionRatio(R.id.cover, "343:164");
        constraintSet.connect(R.id.cover, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.cover, ConstraintSet.TOP, R.id.tv_title, ConstraintSet.BOTTOM, UIUtils.dp2px(context, 12));
        constraintSet.connect(R.id.cover, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        // 互动
        constraintSet.constrainWidth(R.id.widget_interaction, 0);
        constraintSet.constrainHeight(R.id.widget_interaction, UIUtils.dp2px(context, 30));
        constraintSet.connect(R.id.widget_interaction, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.widget_interaction, ConstraintSet.TOP, R.id.cover, ConstraintSet.BOTTOM, UIUtils.dp2px(context, 24));
        constraintSet.connect(R.id.widget_interaction, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        // This is the only connection to the parent's bottom, closing the vertical stack 15dp
        // under the bar.
        constraintSet.connect(R.id.widget_interaction, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, UIUtils.dp2px(context, 15));
        // 水平分割线
        constraintSet.constrainWidth(R.id.guide_center_line, 1);
        constraintSet.constrainHeight(R.id.guide_center_line, 1);
        constraintSet.connect(R.id.guide_center_line, ConstraintSet.START, R.id.cover, ConstraintSet.START, 0);
        constraintSet.connect(R.id.guide_center_line, ConstraintSet.TOP, R.id.cover, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.guide_center_line, ConstraintSet.END, R.id.cover, ConstraintSet.END, 0);
        constraintSet.connect(R.id.guide_center_line, ConstraintSet.BOTTOM, R.id.cover, ConstraintSet.BOTTOM, 0);
        // 禁用层
        constraintSet.constrainWidth(R.id.view_disable_layer, 0);
        constraintSet.constrainHeight(R.id.view_disable_layer, 0);
        constraintSet.connect(R.id.view_disable_layer, ConstraintSet.START, R.id.cover, ConstraintSet.START, 0);
        // Starting at the centre line makes the shade cover only the lower half of the image.
        constraintSet.connect(R.id.view_disable_layer, ConstraintSet.TOP, R.id.guide_center_line, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(R.id.view_disable_layer, ConstraintSet.END, R.id.cover, ConstraintSet.END, 0);
        constraintSet.connect(R.id.view_disable_layer, ConstraintSet.BOTTOM, R.id.cover, ConstraintSet.BOTTOM, 0);
        // 消息
        constraintSet.constrainWidth(R.id.layout_msg, 0);
        constraintSet.constrainHeight(R.id.layout_msg, ConstraintSet.WRAP_CONTENT);
        constraintSet.connect(R.id.layout_msg, ConstraintSet.START, R.id.cover, ConstraintSet.START, 0);
        constraintSet.connect(R.id.layout_msg, ConstraintSet.END, R.id.cover, ConstraintSet.END, 0);
        constraintSet.connect(R.id.layout_msg, ConstraintSet.BOTTOM, R.id.cover, ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(this);

        // Shown until setContent replaces it or hides the heading.
        titleView.setText("标题");

        // Cover hierarchy with 4dp rounded corners, set once here; setContent only swaps the
        // controller and keeps this hierarchy.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .a(s.c_2.i)
                .c(R.color.color_black_05)
                .setRoundingParams(RoundingParams.fromCornersRadius(UIUtils.dp2px(context, 4.0F)))
                .build();
        coverView.setHierarchy(hierarchy);
    }

    /**
     * Picks the layout by whether the content has at least one cover, then fills the heading,
     * overlay title and link. Every call rebuilds the constraints from the current state, so a
     * reused card can go from either layout to the other.
     */
    public void setContent(UniversityFeedBean.ListBean.ContentBean contentBean) {

        List<CoversBean> covers = contentBean.getCovers();
        if (covers != null && covers.size() > 0) {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            // Only the first cover is shown; later entries are not read.
            CoversBean coversBean = covers.get(0);
            // With an images object, getB is the main URI and getS a low-resolution request Fresco
            // can show first. Otherwise the single getImage URL is used, and parseUriOrNull yields
            // null for a null string instead of failing.
            if (coversBean.getImages() != null) {
                builder.setUri(com.facebook.common.util.UriUtil.parseUriOrNull(coversBean.getImages().getB()));
                builder.setLowResImageRequest(ImageRequest.fromUri(coversBean.getImages().getS()));
            } else {
                builder.setUri(com.facebook.common.util.UriUtil.parseUriOrNull(coversBean.getImage()));
            }
            // Handing over the old controller lets Fresco reuse it instead of building a fresh one
            // on every bind.
            builder.setOldController(coverView.getController());
            coverView.setController(builder.build());

            // Image layout. Restores what the text-only layout changes.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            // Clearing both ids drops the text-only constraints, where the cover was tied to
            // layout_msg's edges and layout_msg to the title, before the image layout is rebuilt.
            constraintSet.clear(R.id.cover);
            constraintSet.clear(R.id.layout_msg);
            constraintSet.setVisibility(R.id.view_disable_layer, View.VISIBLE);
            constraintSet.constrainWidth(R.id.cover, 0);
            constraintSet.constrainHeight(R.id.cover, 0);
            constraintSet.setDimensionRatio(R.id.cover, "343:164");
            constraintSet.connect(R.id.cover, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
            constraintSet.connect(R.id.cover, ConstraintSet.TOP, R.id.tv_title, ConstraintSet.BOTTOM, UIUtils.dp2px(getContext(), 12));
            constraintSet.connect(R.id.cover, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
            constraintSet.constrainWidth(R.id.layout_msg, 0);
            constraintSet.constrainHeight(R.id.layout_msg, ConstraintSet.WRAP_CONTENT);
            constraintSet.connect(R.id.layout_msg, ConstraintSet.START, R.id.cover, ConstraintSet.START, 0);
            constraintSet.connect(R.id.layout_msg, ConstraintSet.END, R.id.cover, ConstraintSet.END, 0);
            constraintSet.connect(R.id.layout_msg, ConstraintSet.BOTTOM, R.id.cover, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(this);

            // White text and a white link icon, to read over the image and its shade.
            contentTitleView.setTextColor(0xFFFFFFFF);
            linkView.setTextColor(0xFFFFFFFF);
            linkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_university_detail_links_white, 0, 0, 0);
        } else {
            // Clearing the controller stops the cover from showing the previous item's image when
            // the view is reused.
            coverView.setController(null);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            constraintSet.clear(R.id.cover);
            constraintSet.clear(R.id.layout_msg);
            // The shade hangs from the centre line, which follows the cover, so it is hidden here
            // instead of being left over the text.
            constraintSet.setVisibility(R.id.view_disable_layer, View.GONE);
            // Text-only layout: the message layer takes the cover's place, 12dp under the heading
            // and at full width.
            constraintSet.constrainWidth(R.id.layout_msg, 0);
            constraintSet.constrainHeight(R.id.layout_msg, ConstraintSet.WRAP_CONTENT);
            constraintSet.connect(R.id.layout_msg, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
            constraintSet.connect(R.id.layout_msg, ConstraintSet.TOP, R.id.tv_title, ConstraintSet.BOTTOM, UIUtils.dp2px(getContext(), 12));
            constraintSet.connect(R.id.layout_msg, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

            // The cover stays in the layout, stretched to exactly the message layer's box with no
            // ratio. The interaction bar is still hung from the cover's bottom, so it ends up 24dp
            // below the text.
            constraintSet.constrainWidth(R.id.cover, 0);
            constraintSet.constrainHeight(R.id.cover, 0);
            constraintSet.connect(R.id.cover, ConstraintSet.START, R.id.layout_msg, ConstraintSet.START, 0);
            constraintSet.connect(R.id.cover, ConstraintSet.TOP, R.id.layout_msg, ConstraintSet.TOP, 0);
            constraintSet.connect(R.id.cover, ConstraintSet.END, R.id.layout_msg, ConstraintSet.END, 0);
            constraintSet.connect(R.id.cover, ConstraintSet.BOTTOM, R.id.layout_msg, ConstraintSet.BOTTOM, 0);

            constraintSet.applyTo(this);

            // Dark text and a black link icon, since there is no image behind them.
            contentTitleView.setTextColor(0xFF334054);
            linkView.setTextColor(0xFF334054);
            linkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_university_detail_links_black, 0, 0, 0);
        }

        // TextUtils.isEmpty treats null and empty alike. ConstraintLayout collapses a GONE
        // heading, so the cover or message layer moves up under widget_author and still keeps its
        // own 12dp margin.
        if (TextUtils.isEmpty(contentBean.getTitle())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(contentBean.getTitle());
        }

        // The overlay title gets the same text even when it is empty, since it is set regardless
        // of the check above.
        contentTitleView.setText(contentBean.getTitle());
        linkView.setText(contentBean.getLinkUrl());
    }


    /**
     * Forwards the praise flag and count to the interaction bar; this is independent of
     * setContent.
     */
    public void setDetail(UniversityFeedNormalBean detailBean) {
        if (interactionWidget != null) {
            interactionWidget.setContentNormalDetailBean(detailBean);
        }
    }

}
