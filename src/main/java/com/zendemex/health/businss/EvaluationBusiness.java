/*
 * Gathers string codes for evaluation kinds, all in the 607xx range. Source retention keeps the
 * annotation out of compiled code.
 */
package com.zendemex.health.businss;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EvaluationBusiness {

    /**
     * 心理咨询师评估
     */
    String CONSULTANT = "60701";

    /**
     * 倾诉者评估
     */
    String CHATTALK = "60702";


    /**
     * 心理健康测评（普通心理问答）
     */
    String PSYCHOLOGICAL = "60703";
}
