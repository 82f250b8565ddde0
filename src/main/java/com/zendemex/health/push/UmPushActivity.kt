/*
 * Runs when a Umeng notification is tapped. It reads the "body" extra and pulls extra.path out of
 * its JSON. It then either routes that URL through UrlRouter or opens MainActivity, and finishes
 * itself.
 */
package com.zendemex.health.push

import android.content.Intent
import android.os.Bundle
import com.umeng.message.UmengNotifyClickActivity
import com.zendemex.base.util.Loger
import com.zendemex.health.R
import com.zendemex.health.ui.MainActivity
import app.util2.UrlRouter
import org.json.JSONObject

class UmPushActivity : UmengNotifyClickActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        val body = intent?.getStringExtra("body")
        if (body!=null){
            val url = getValue(body)
            if (url.isEmpty()){
                startActivity(Intent(this,MainActivity::class.java))
            }else {
                UrlRouter.getInstance().openUrl(this, url)
            }

            // Finishing happens only when a body arrived; otherwise the splash layout stays.
            finish()

        }

        Loger.e(this.javaClass.simpleName,"body is $body")
    }

    private fun getValue(body:String):String{
        try {
            val json = JSONObject(body)
            // extra is stringified and reparsed. Any parse failure or a missing key yields an
            // empty string.
            val extra = JSONObject(json.get("extra").toString())
            return extra.getString("path")
        }catch (e:Throwable){

        }
        return ""

    }
}
