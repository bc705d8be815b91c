/*
 * Shows massage history by calendar day. Days that have stored HistoryBean rows get a dot on the
 * month view, tapping a day loads that day's rows into a list, and tapping a row opens a detail
 * panel. HistoryBeanDao is the only data source. setRcv refills the shared data list that
 * MyAdapter reads, and a row tap stores selectedBean, which setDetailView and the start button
 * then use. Back steps out of the detail panel first, then the list, and only then leaves the
 * activity, switching the title between the chosen date and the history label.
 */
package com.gartera.massager.activities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.gartera.massager.Constants;
import com.gartera.massager.MassagerApp;
import com.gartera.massager.R;
import com.gartera.massager.bean.HistoryBean;
import com.gartera.massager.greendao.HistoryBeanDao;
import com.gartera.massager.utils.MyEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryActivity extends AppCompatActivity {
    @BindView(R.id.datePicker)
    DatePicker datePicker;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rcv)
    RecyclerView rcv;
    private MyAdapter myAdapter;
    /**
     * Backing list for MyAdapter, which reads it directly; it is cleared and refilled in place,
     * never replaced, so the adapter always sees the current contents.
     */
    List<HistoryBean> data;
    /**
     * Last date whose query returned rows; onBackPressed puts it back as the title when the detail
     * panel closes.
     */
    private String currentDate = "";
    private HistoryBeanDao historyDao;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    @BindView(R.id.text_create_time)
    TextView textCreateTime;
    @BindView(R.id.text_dura_time)
    TextView textDuraTime;
    @BindView(R.id.text_power)
    TextView textPower;
    @BindView(R.id.btn_start_treatment)
    Button btnStartTreatment;
    @BindView(R.id.container_treatment_detail)
    LinearLayout containerTreatmentDetail;
    /**
     * Row last tapped in the list; null until a row is tapped.
     */
    private HistoryBean selectedBean;

    @BindView(R.id.textTitle)
    TextView title;
    @BindView(R.id.img_mode)
    ImageView imgMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        data = new ArrayList<>();
        toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_48dp);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        title.setText(R.string.history);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        /**
         *  declare the RecyclerView and set the LayoutManager
         */
        rcv.setLayoutManager(new LinearLayoutManager(this));
        /**
         * Then create the RecyclerView.Adapter
         */
        myAdapter = new MyAdapter();
        rcv.setAdapter(myAdapter);

        historyDao = MassagerApp.getHistoryDao(this);

        // Full creation timestamp for the detail panel, with month and day unpadded; timeFormat
        // gives only the time of day for list rows.
        dateFormat = new SimpleDateFormat("yyyy/M/d HH:mm");
        timeFormat = new SimpleDateFormat("HH:mm:ss");

        datePicker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorTR(Canvas canvas, Rect rect, Paint paint, String date) {
                super.drawDecorTR(canvas, rect, paint, date);
            }

            @Override
            public void drawDecorTR(Canvas canvas, Rect rect, Paint paint) {
                super.drawDecorTR(canvas, rect, paint);
            }
        });

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based while the picker takes months 1 to 12, so month index 0
        // opens as month 1.
        datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

        datePicker.setFestivalDisplay(false);
        datePicker.setTodayDisplay(false);
        datePicker.setHolidayDisplay(false);
        datePicker.setDeferredDisplay(false);
        datePicker.setMode(DPMode.SINGLE);
        // Single mode reports one date string per tap, and setRcv uses that string unchanged as
        // its query key.
        datePicker.setOnDatePickedListener(dateStr -> {
            Log.e("aaa", "onCreate: " + dateStr);
            setRcv(dateStr);
        });

        // Collects each distinct stored date once for the decor list; a stored date gets a dot and
        // later rows in setRcv only when its string matches the picker's date string exactly.
        List<String> list = new ArrayList<>();
        List<HistoryBean> all = historyDao.queryBuilder().list();
        if (all != null && all.size() != 0) {
            for (HistoryBean bean : all) {
                Log.e("aaa", "onCreate2: " + bean.getDate() + "  " + bean.getCreatedTime());
                if (!list.contains(bean.getDate())) {
                    list.add(bean.getDate());
                }
            }
        }
//list为想要打点的日期列表
        DPCManager.getInstance().setDecorBG(list);
        // This decor replaces the one set above; for each day in the decor list it draws a small
        // white dot below the day number.
        datePicker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setColor(getResources().getColor(R.color.colorWhite));
                // The dot sits a third of the cell width below the centre, with radius width/16: a
                // 48-pixel cell gives an offset of 16 and a radius of 3.
                canvas.drawCircle(rect.centerX(), rect.centerY() + rect.width() / 3, rect.width() / 16.0F, paint);
            }
        });

        btnStartTreatment.setOnClickListener(v -> {
            // EVENT_SET_HISTORY carries the creation time of the row last tapped, and then the
            // activity closes.
            EventBus.getDefault().post(new MyEvent(Constants.EVENT_SET_HISTORY, selectedBean.getCreatedTime()));
            finish();
        });
    }

    public void setRcv(String currentDate) {
        // Exact string match on the Date column; the size check below relies on list() returning a
        // list, which is empty for a date with no rows.
        List<HistoryBean> timeList = historyDao.queryBuilder().where(HistoryBeanDao.Properties.Date.eq(currentDate)).build().list();
        Log.e("ccc", "setRcv: " + timeList + " " + timeList.size());
        // Clearing first means a date with no rows empties the list, while the title, currentDate
        // and list visibility stay as they were.
        data.clear();
        if (timeList.size() != 0) {
            rcv.setVisibility(View.VISIBLE);
            this.currentDate = currentDate;
            title.setText(this.currentDate);
            data.addAll(timeList);
            for (HistoryBean x : timeList) {
                Log.e("aaaa", "setRcv: " + x.getDate());
                Log.e("aaa", "setRcv: " + data.size());
            }
        }
        // Called in both branches so the cleared list is also redrawn when the new date has no
        // rows.
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back undoes one level per press: it closes the detail panel, then hides the day list,
        // and only then closes the activity through the default behaviour.
        if (containerTreatmentDetail.getVisibility() == View.VISIBLE) {
            containerTreatmentDetail.setVisibility(View.GONE);
            title.setText(currentDate);
        } else if (rcv.getVisibility() == View.VISIBLE) {
            title.setText(R.string.history);
            rcv.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.item_history_list, parent, false);
            return new Holder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.textView.setText(timeFormat.format(data.get(position).getCreatedTime()));
            // The click reads data at the position captured at bind time, which stays valid
            // because data changes only together with notifyDataSetChanged, and that rebinds every
            // row.
            holder.itemView.setOnClickListener(v -> {
                selectedBean = data.get(position);
                setDetailView();
                containerTreatmentDetail.setVisibility(View.VISIBLE);
            });

            // Any exception, such as a massage type outside modePics, is printed and leaves the
            // row's image as it was.
            try {
                holder.img.setImageResource(Constants.modePics[data.get(position).getMassageType()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView img;

            Holder(View v) {
                super(v);
                textView = v.findViewById(R.id.text_time);
                img = v.findViewById(R.id.img);
            }

        }
    }

    private void setDetailView() {
        // While details are shown the title goes back to the history label; onBackPressed restores
        // currentDate when the panel closes.
        title.setText(R.string.history);
        textCreateTime.setText(dateFormat.format(selectedBean.getCreatedTime()));
        textPower.setText(String.valueOf(selectedBean.getLevel()));
        // how_many_min is a format string filled with the duration value.
        textDuraTime.setText(String.format(getString(R.string.how_many_min), selectedBean.getDurationTime()));
        imgMode.setImageResource(Constants.modePics[selectedBean.getMassageType()]);

    }
}
