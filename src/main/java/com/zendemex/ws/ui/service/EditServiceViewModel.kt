package com.zendemex.ws.ui.service

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zendemex.ws.bean.BaseServiceInfoParser
import com.zendemex.ws.bean.DoctorLongServiceItemParser
import com.zendemex.ws.bean.ProvinceParser
import com.zendemex.ws.bean.SaveServiceBean
import com.zendemex.ws.bean.ServiceOtherModeParser
import com.zendemex.ws.bean.TagParser
import com.zendemex.ws.bean.TagSortBean

/**
 * What EditServiceActivity loads and its two fragments edit, shared through the activity. The
 * activity and the fragments name some of the same data differently; the second names are kept as
 * views of one LiveData each.
 */
class EditServiceViewModel : ViewModel() {
    val serviceId = MutableLiveData<Long>()
    val serviceIdData get() = serviceId

    val serviceInfo = MutableLiveData<BaseServiceInfoParser>()
    val baseServiceInfo get() = serviceInfo

    val tagParserList = MutableLiveData<MutableList<TagParser>>()
    val tags get() = tagParserList
    val tagSortList = MutableLiveData<MutableList<TagSortBean>>()

    val longTimeList = MutableLiveData<List<DoctorLongServiceItemParser>>()
    val longServiceItems get() = longTimeList
    val longServiceList get() = longTimeList

    val provinceList = MutableLiveData<List<ProvinceParser>>()
    val provinces get() = provinceList

    /** The service as the server holds it, shown by the first page. */
    val saveServiceData = MutableLiveData<SaveServiceBean>()
    val serviceBean get() = saveServiceData

    /** The service as the first page filled it in, finished and sent by the second. */
    val serviceItem = MutableLiveData<SaveServiceBean>()
    val saveInput get() = serviceItem
    val serviceItemUpdates get() = serviceItem

    val otherSettingList = MutableLiveData<List<ServiceOtherModeParser>>()
    val serviceOthersData get() = otherSettingList
}
