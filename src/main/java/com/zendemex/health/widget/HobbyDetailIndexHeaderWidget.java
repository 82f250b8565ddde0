/*
 * A hobby detail page header that follows the list's scroll through ScrollHolder by translating
 * itself, and that holds the bulletin card from its layout. It stores the latest HobbyBean and
 * admin flag, and reports tutorialsReady through isReady. Two private factories build RxJava
 * combiner functions. Each one applies the bulletin card's stored visibility, sets tutorialsReady
 * from response result codes, and returns its last argument unchanged.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.refresh.ScrollHolder;
import com.to.aboomy.pager2banner.Banner;
import com.zendemex.health.R;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.HobbyTaskBean;
import com.zendemex.health.bean.TutorialsBean;

import app.listener2.PositionListener;
import app.request.GroupMomentListRequest;

import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function3;

import java.util.List;

public class HobbyDetailIndexHeaderWidget extends FrameLayout implements ScrollHolder {

    public HobbyBean hobbyBean;
    public boolean isAdmin;
    public Banner banner;
    public HobbyBulletinWidget bulletinWidget;

    public HobbyDetailIndexHeaderWidget(Context context) {
        this(context, null);
    }

    public HobbyDetailIndexHeaderWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HobbyDetailIndexHeaderWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_hobby_detail_index_header, this);
        bulletinWidget = findViewById(R.id.widget_announcement);
    }


    /**
     * Dragging shifts the header down by dy and scrolling shifts it up; onScroll(120), for
     * example, sets translationY to -120. Each call replaces the offset instead of adding to it.
     */
    @Override
    public void onDrag(int dy) {
        setTranslationY(dy);
    }

    @Override
    public void onScroll(int dy) {
        setTranslationY(-dy);
    }

    /**
     * A null bean is ignored, leaving the previous bean and admin flag in place. Nothing is pushed
     * into child views here.
     */
    public void setHobbyBean(HobbyBean hobbyBean, boolean isAdmin) {
        // 兴趣数据不存在
        if (hobbyBean == null) {
            return;
        }
        this.hobbyBean = hobbyBean;
        this.isAdmin = isAdmin;
    }

    /**
     * Forwards to the bulletin card, which calls it from its empty-state post button with position
     * 1.
     */
    public void setOnNoContentClickListener(PositionListener negativeListener) {
        bulletinWidget.setOnNoContentClickListener(negativeListener);
    }

    /**
     * Only the combiner functions below set this, from response result codes.
     */
    public boolean tutorialsReady = false;

    public HobbyBulletinWidget getBulletinWidget() {
        return bulletinWidget;
    }

    public boolean isReady() {
        return tutorialsReady;
    }

    /** 新手帖请求结果
     * */
    private BiFunction<ResponseBean<ResponseDataBean<TutorialsBean>>, GroupMomentListRequest, GroupMomentListRequest> createTutorialsCallback(){
        // Passes the request through unchanged; a tutorials result code of 1 marks tutorials as
        // ready.
        return (response, data) -> {
            bulletinWidget.setDisplay();
            tutorialsReady = response.getResult()==1;
            return data;
        };
    }

    private Function3<ResponseBean<ResponseDataBean<TutorialsBean>>,ResponseBean<List<HobbyTaskBean>>, Result<ResponseBean<ResponseDataBean<GroupNewsBean>>>, Result<ResponseBean<ResponseDataBean<GroupNewsBean>>>> createTaskCallback(){
        // Ready when either the tutorials response or the task response has result 1; the group
        // news result passes through as it came.
        return (tutorialsResponse,taskResponse ,result) -> {
            bulletinWidget.setDisplay();
            tutorialsReady = tutorialsResponse.getResult() == 1 || taskResponse.getResult() == 1;
            return result;
        };
    }
}
