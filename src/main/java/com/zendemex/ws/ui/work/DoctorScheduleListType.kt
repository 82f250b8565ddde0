/*
 * Gson type token that captures a response wrapping a list of consultant schedule beans.
 */
package com.zendemex.ws.ui.work

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.ws.bean.DrCosultantHomeBean

class DoctorScheduleListType : TypeToken<ResponseBean<List<DrCosultantHomeBean>>>()
