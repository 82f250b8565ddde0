/*
 * A plain holder of one course album, read by its getters or directly through public fields.
 * Price-type fields are boxed Doubles, so an absent price stays null rather than 0, while the
 * status and count ints default to 0. discountPrice, discountStatus, watchNums and digCount have
 * no getters and are read as fields. FieldsBean repeats the price and count fields. No getter
 * falls back between the top-level and nested copies; callers choose which to read.
 */
package com.zendemex.health.bean;

import java.util.List;

/**
 * One course album in a list: id, title, covers, the scheme a tap opens, prices (price, orderPrice, crossed and
 * discount prices, payType 0 free), counts, and fields (the same values where the server sends them nested).
 */
public class CmsAlbumBean {

    public String id;
    public String title;
    public String scheme;
    public List<CoversBean> covers;
    /**
     * The parser fills whichever of covers and cover the JSON names; the other stays null.
     */
    public List<CoversBean> cover;
    public Double price;
    public Double orderPrice;
    public Double crossedPrice;
    public int crossedStatus;
    public int freeStatus;
    public Double discountPrice;
    public int discountStatus;
    /**
     * payType is text, so the free case is compared as the string "0", not the number.
     */
    public String payType;
    public String studentsNums;
    public String watchNums;
    public int digCount;
    public FieldsBean fields;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getScheme() {
        return scheme;
    }

    public List<CoversBean> getCovers() {
        return covers;
    }

    public List<CoversBean> getCover() {
        return cover;
    }

    public Double getPrice() {
        return price;
    }

    public Double getOrderPrice() {
        return orderPrice;
    }

    public Double getCrossedPrice() {
        return crossedPrice;
    }

    public int getCrossedStatus() {
        return crossedStatus;
    }

    public int getFreeStatus() {
        return freeStatus;
    }

    public String getPayType() {
        return payType;
    }

    public String getStudentsNums() {
        return studentsNums;
    }

    public FieldsBean getFields() {
        return fields;
    }

    /**
     * Same price and count fields as the outer class, without id, title or covers; its getters
     * return these nested values only.
     */
    public static class FieldsBean {
        public Double price;
        public Double crossedPrice;
        public int crossedStatus;
        public int freeStatus;
        public Double discountPrice;
        public int discountStatus;
        public String payType;
        public String studentsNums;
        public String watchNums;

        public Double getPrice() {
            return price;
        }

        public Double getCrossedPrice() {
            return crossedPrice;
        }

        public int getCrossedStatus() {
            return crossedStatus;
        }

        public int getFreeStatus() {
            return freeStatus;
        }

        public String getPayType() {
            return payType;
        }

        public String getStudentsNums() {
            return studentsNums;
        }
    }
}
