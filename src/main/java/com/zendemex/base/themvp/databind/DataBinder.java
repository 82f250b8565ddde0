/*
 * Declares how a view delegate gets bound to a model's data for a given position, typed by
 * delegate and model.
 */
package com.zendemex.base.themvp.databind;

import com.zendemex.base.themvp.model.IModel;
import com.zendemex.base.themvp.view.IDelegate;

public interface DataBinder<T extends IDelegate, D extends IModel> {
    /**
     * 需要new出来的view对象和model数据对象进行关系绑定
     *
     * @param viewDelegate 需要赋给新的view的控件
     * @param model        model里面包含了需要赋给新控件的数据集合
     */
    void viewBindModel(T viewDelegate, D model, int position);
}
