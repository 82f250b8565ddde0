// stand-in for zyyoona7 picker's OnOptionsSelectedListener (not served): the positions and items chosen in each column
package com.zyyoona7.picker.listener;

public interface OnOptionsSelectedListener<T> {
    void onOptionsSelected(int opt1Pos, T opt1Data, int opt2Pos, T opt2Data, int opt3Pos, T opt3Data);
}
