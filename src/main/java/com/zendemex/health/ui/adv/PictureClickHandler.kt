/*
 * Sends a tap on the last advert picture to the fragment together with the advert's target link.
 */
package com.zendemex.health.ui.adv

class PictureClickHandler(
    private val pictures: ArrayList<String>,
    private val url: String?,
    private val fragment: AdvPictureFragment
): AdvPictureFragment.ImageCycleAdapter.OnAdvItemClickListener {
    override fun onItemClick() {
        AdvPictureFragment.notifyPictureFinish(fragment, url)
    }

}
