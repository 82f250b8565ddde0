// Stand-in for PhotoDraweeView (not served): told of a tap on the photo with its position.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
