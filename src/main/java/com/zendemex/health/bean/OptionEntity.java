package com.zendemex.health.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of the consultation form (/zendemex/consulting/getImproveInformationOptions): the
 * areas to ask about and the relations to the emergency contact.
 */
public class OptionEntity {
    public List<Area> areasList = new ArrayList<>();
    public Relation relation = new Relation();

    public static class Area {
        public String name;
        public long tagId;
    }

    public static class Relation {
        public List<CodeBean> relation = new ArrayList<>();
    }
}
