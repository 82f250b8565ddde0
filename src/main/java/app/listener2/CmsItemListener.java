/*
 * Callback that receives a CmsContentVoBean and an int isLikeOrComment value.
 */
package app.listener2;

import com.zendemex.health.bean.CmsContentVoBean;

public interface CmsItemListener {

    void onCmsItemClick(CmsContentVoBean cmsContentVoBean, int isLikeOrComment);

}
