/*
 * A test screen that puts four shared click handler objects on buttons in the message list layout
 * and offers three fixed ids to pick from. Tapping one of the id text views stores that id in data
 * and rewrites the send and call button labels to show it. The video and select buttons are never
 * relabelled.
 */
package com.zendemex.im.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zendemex.health.R
import com.zendemex.health.base.IActivity

class TestMessageActivity: IActivity() {
    /**
     * Holds the id that was picked last. It starts as the same value the first id text view sets.
     */
    private var data: String = "888888"
    override fun onRequestData() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_message_list_activity
    }

    /**
     * Attaches the shared handlers first, then one handler per id text view.
     */
    override fun initView() {
        findViewById<Button>(R.id.txt_send).setOnClickListener(SendClickListener)
        findViewById<Button>(R.id.txt_call).setOnClickListener(CallClickListener)
        findViewById<Button>(R.id.video).setOnClickListener(VideoClickListener)
        findViewById<Button>(R.id.select).setOnClickListener(SelectClickListener)

        // Each id handler assigns data before calling setText, because both label templates read
        // data when they are built.
        findViewById<TextView>(R.id.text_888888).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                data = "888888"
                findViewById<Button>(R.id.txt_send).setText("发送消息 userid $data")
                findViewById<Button>(R.id.txt_call).setText("打电话id$data")

            }

        })
        findViewById<TextView>(R.id.text_486579674034601984).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                data = "486579674034601984"
                findViewById<Button>(R.id.txt_send).setText("发送消息 userid $data")
                findViewById<Button>(R.id.txt_call).setText("打电话id$data")
            }
        })

        findViewById<TextView>(R.id.text_666666).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                data = "666666"
                findViewById<Button>(R.id.txt_send).setText("发送消息 userid $data")
                findViewById<Button>(R.id.txt_call).setText("打电话id$data")
            }
        })
    }


}
