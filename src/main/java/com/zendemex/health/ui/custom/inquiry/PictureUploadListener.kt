/*
 * Handles upload callbacks for one picture, keyed by pictureName, and shows the result in the
 * fragment's picture list. Each callback first posts a dismiss value to the dialog LiveData. List
 * work then runs on Main in the fragment's lifecycleScope, so it is dropped once that lifecycle
 * ends. Whether an item is added or updated depends on isLocal and sendType.
 */
package com.zendemex.health.ui.custom.inquiry

import androidx.lifecycle.lifecycleScope
import com.ixrorel.basic.log.Log
import com.zendemex.health.bean.PictureItemBean
import com.zendemex.health.listener.ViewModelUploadProgressListener
import com.zendemex.health.widget.inquiry.picture.PictureListView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PictureUploadListener(
    private val pictureName: String,
    private val fragment: InquiryFragment) : ViewModelUploadProgressListener {
    override fun onLocalFailure(localPath: String) {
        // postValue can be called from any thread, so the dismiss does not depend on which thread
        // the upload reports on.
        fragment.viewModel.dialog.dismissLiveData.postValue("dismiss-dialog")
        // A local failure still adds an entry with a null path when the fragment is local or
        // sendType is 1; otherwise nothing is added.
        if (fragment.isLocal || fragment.sendType == 1) {
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                fragment.pictureListView?.addItem(
                    PictureItemBean(
                        pictureName,
                        null,
                        true))
            }
        }
    }

    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        fragment.viewModel.dialog.dismissLiveData.postValue("dismiss-dialog")
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            UploadFailureToast(msg ?: "").show()
        }
    }

    override fun onSuccess(path: String) {
        fragment.viewModel.dialog.dismissLiveData.postValue("dismiss-dialog")
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            if (fragment.isLocal){
                fragment.pictureListView?.addItem(
                    PictureItemBean(
                        pictureName,
                        path,
                        true))
            }else{
                Log.d("mylog", "sendPictureToRemoteTarget --- " + path)
                if (fragment.sendType == 1){
                    fragment.pictureListView?.addItem(
                        PictureItemBean(
                            pictureName,
                            path,
                            true))
                }else{
                    // For remote sends where sendType is not 1, no item is added; the entry
                    // already listed under pictureName gets the new path.
                    fragment.pictureListView?.updateItem(
                        pictureName,
                        path)
                }
            }
        }
    }

}
