package com.zendemex.health.data.bean;

import java.util.List;
import com.zendemex.base.bean.CommonCardBean;

/**
 * Card 139: a banner card on the left and up to two picture cards on the right.
 */
public class Card139Bean {
    public CommonCardBean<?> left;
    public List<CommonCardBean<?>> right;

    public CommonCardBean<?> getLeft() {
        return left;
    }

    public List<CommonCardBean<?>> getRight() {
        return right;
    }
}
