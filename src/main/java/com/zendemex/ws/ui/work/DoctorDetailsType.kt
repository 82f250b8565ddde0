/*
 * Gson type token for a single doctor info response, used for role 1 profiles.
 */
package com.zendemex.ws.ui.work

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.ws.bean.DrInfoBean

class DoctorDetailsType : TypeToken<ResponseBean<DrInfoBean>>()
