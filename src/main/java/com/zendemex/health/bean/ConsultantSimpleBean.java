package com.zendemex.health.bean;

import java.util.List;

/**
 * /zendemex/consulting/getDoctorInfo: the consultant a video list belongs to (name, picture, user
 * id) and whether the viewer follows them (1 following, 3 each other).
 */
public class ConsultantSimpleBean {
    public int follow;
    public String userId;
    public String realName;
    public List<CoversBean> covers;
}
