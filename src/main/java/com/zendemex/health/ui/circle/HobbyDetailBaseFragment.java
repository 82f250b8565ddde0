/*
 * Base for the group detail pages: it holds the group bean with its creator and member flags. They
 * come from the INTEREST_KEY argument in onCreate, or later from setHobby, which then lets the
 * subclass react through onHobbyUpdated. While attached it keeps the host as an EventListener when
 * the host implements it.
 */
package com.zendemex.health.ui.circle;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zendemex.base.BaseFragment;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.event.EventListener;

public abstract class HobbyDetailBaseFragment extends BaseFragment {

    public static final String INTEREST_KEY = "interest";
    public static final String OWNER_KEY  = "owner";


    public EventListener eventListener ;

    public HobbyBean hobby; //圈子详情

    /**
     * 是否创建者
     */
    public boolean createdByMe;

    /**
     * 是否已加入圈子
     */
    public boolean joined;


    public void setHobby(HobbyBean hobby) {
        this.hobby = hobby;
        // A null group is stored as null but leaves the flags as they were and skips
        // onHobbyUpdated.
        if (this.hobby==null) return;
        this.createdByMe = hobby.isCreateByMe();
        this.joined = hobby.isIjoined();

        onHobbyUpdated();
    }

    public abstract void onHobbyUpdated();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not an EventListener leaves eventListener null.
        if (context instanceof  EventListener) {
            eventListener = (EventListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hobby = getArguments().getParcelable(INTEREST_KEY);
            // Flags are read straight from the argument bean, and onHobbyUpdated is not called
            // here.
            createdByMe = hobby.isCreateByMe();
            joined = hobby.isIjoined();
        }
    }


    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to its host after detaching.
        eventListener = null;
        super.onDetach();
    }
}
