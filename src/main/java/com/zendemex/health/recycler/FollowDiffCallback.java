/*
 * Tells DiffUtil how two lists of UniversityAuthorBean differ, so a RecyclerView updates only the
 * rows that moved, came, went or changed. DiffUtil first pairs rows through areItemsTheSame and
 * asks areContentsTheSame only for pairs that matched.
 */
package com.zendemex.health.recycler;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.zendemex.health.bean.UniversityAuthorBean;

import java.util.List;

/**
 * Diffs two follow lists: the same user id is the same row, whose content changed when its name,
 * signature or follow state did.
 */
public class FollowDiffCallback extends DiffUtil.Callback {

    private final List<UniversityAuthorBean> oldList;
    private final List<UniversityAuthorBean> newList;

    public FollowDiffCallback(List<UniversityAuthorBean> oldList, List<UniversityAuthorBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as size 0, so DiffUtil asks for no positions in it and the get calls
        // below are not reached for it.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return TextUtils.equals(oldList.get(oldItemPosition).id, newList.get(newItemPosition).id);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        UniversityAuthorBean oldItem = oldList.get(oldItemPosition);
        UniversityAuthorBean newItem = newList.get(newItemPosition);
        // A change in nickName, signature or hasFlow rebinds the row; other fields that change
        // alone leave the row as it was.
        return TextUtils.equals(oldItem.nickName, newItem.nickName)
                && TextUtils.equals(oldItem.signature, newItem.signature)
                && oldItem.hasFlow == newItem.hasFlow;
    }
}
