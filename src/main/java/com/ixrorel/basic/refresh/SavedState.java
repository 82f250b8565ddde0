/*
 * Parcelable view state that writes one int after the superclass state. The private Parcel
 * constructor and CREATOR rebuild it.
 */
package com.ixrorel.basic.refresh;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved view state of RefreshLayout: the list's scroll total.
 */
public class SavedState extends View.BaseSavedState {

    private final int scrollTotal;

    public SavedState(Parcelable superState, int scrollTotal) {
        super(superState);
        this.scrollTotal = scrollTotal;
    }

    private SavedState(Parcel source) {
        super(source);
        // Must read in the order writeToParcel wrote: the superclass state first, then this int.
        this.scrollTotal = source.readInt();
    }

    public int getScrollTotal() {
        return scrollTotal;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(scrollTotal);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild the state from a
     * parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel source) {
            return new SavedState(source);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
