/*
 * Shows the newest stored massage treatment (its creation time, level, duration and mode picture)
 * and lets the user start it again. On creation it reads all history records sorted by creation
 * time, takes the first, fills the views, and the start button posts an EventBus event carrying
 * that record's time before closing.
 */
package com.gartera.massager

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.gartera.massager.greendao.HistoryBeanDao
import com.gartera.massager.utils.MyEvent

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_last_treatment.*

import org.greenrobot.eventbus.EventBus

class LastTreatment : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_last_treatment)
        toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_48dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        // Month and day without leading zeros, 24-hour time.
        val dateFormat = SimpleDateFormat("yyyy/M/d HH:mm")
        val targetHistory = MassagerApp.getHistoryDao(this)
        // Newest record first; the most recent treatment is shown
        val historyList = targetHistory.queryBuilder().orderDesc(HistoryBeanDao.Properties.CreatedTime).build().list()
        // With no stored history, first() throws NoSuchElementException.
        val selected = historyList.first()
        text_create_time.text = dateFormat.format(selected.createdTime)
        text_power.text = "${selected.level}"
        text_dura_time.text = String.format(getString(R.string.how_many_min_d), selected.durationTime)
        // massageType is used directly as an index into modePics, so it must be within that
        // array's range.
        img_mode.setImageResource(Constants.modePics[selected.massageType])
        btn_start_treatment.setOnClickListener {
            // Ask the main screen to repeat the treatment identified by its creation time
            EventBus.getDefault().post(MyEvent(Constants.EVENT_SET_HISTORY, selected.createdTime!!))
            finish()
        }
    }
}
