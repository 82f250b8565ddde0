package com.zendemex.health.bean;

import java.util.List;

/**
 * The consultant's guarantee banner (/zendemex/Consultant/doctorUser/getAdInfo): its picture and
 * the guarantees the dialog lists.
 */
public class ConsultProtectBean {
    public String img;
    public String title;
    public List<ConsultProtectItem> list;
}
