/*
 * Holds one nullable value; get returns it as stored and isEmpty is true only when it is null.
 */
package com.ixrorel.basic.rxjava;

import androidx.annotation.Nullable;

public class EmptyOptional<M> {

    public final M optional;

    public EmptyOptional(@Nullable M optional) {
        this.optional = optional;
    }

    public M get() {
        return optional;
    }

    public boolean isEmpty() {
        return optional == null;
    }

}
