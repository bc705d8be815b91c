/*
 * Runs one massage session screen: the user picks a mode, duration and strength, and the start
 * button sends a burst of text commands to the connected device through the activity's
 * BluetoothService, then runs a one-second on-screen countdown. State lives in fields shared by
 * the callbacks. time holds the seconds left, power the strength and currentMode the mode index,
 * while flag_started and flag_paused decide whether the next press starts, resumes or pauses. A
 * fresh start (not a resume) inserts a HistoryBean row, and setData replays such a row by loading
 * its values and starting at once. Every command goes through send, which fetches the service when
 * it is null and shows a toast when no device is connected.
 */
package com.gartera.massager.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartera.massager.BluetoothService;
import com.gartera.massager.Constants;
import com.gartera.massager.MainActivity;
import com.gartera.massager.MassagerApp;
import com.gartera.massager.R;
import com.gartera.massager.activities.HistoryActivity;
import com.gartera.massager.activities.SelectModeActivity;
import com.gartera.massager.bean.HistoryBean;
import com.gartera.massager.greendao.HistoryBeanDao;
import com.gartera.massager.utils.MyEvent;
import com.gartera.massager.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class StartFragment extends Fragment implements MainActivity.BLENotifyListener {
    private static final String TAG = "StartFragment";
    @BindView(R.id.btn_start)
    ImageView btnStart;
    @BindView(R.id.text_time)
    TextView textTime;
    @BindView(R.id.progress_time)
    SeekBar progressTime;
    @BindView(R.id.text_power)
    TextView textPower;
    @BindView(R.id.text_remain_time)
    TextView textRemainTime;
    @BindView(R.id.img_mode)
    ImageView imgMode;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    /**
     * Strength level, kept within 0 to 20 by the power buttons and sent as the value of the
     * strength command.
     */
    private int power;
    /**
     * Session length in seconds; the countdown overwrites it with the remaining seconds each tick,
     * so a pause and then a start resumes from what is left.
     */
    private int time;
    private BluetoothService mBluetoothService;
    private int currentMode;
    /**
     * True while a session runs; startTreatment flips it on every accepted press.
     */
    private boolean flag_started;
    /**
     * Set on pause so the next start skips the history insert; a finished countdown, reset,
     * resetMode and setMode clear it.
     */
    private boolean flag_paused;
    private Unbinder bind;
    private HistoryBeanDao historyDao;
    /**
     * Day-level format for the date string stored with each history record.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    private Disposable subscribeCountDown;
    /**
     * Length and elapsed ticks of the current countdown; the remaining seconds are their
     * difference.
     */
    private int countDownLength = 0;
    private int countDownPassed = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host to MainActivity, so this fragment only works inside that activity; later
        // calls fetch the service again if this stored value is null.
        mBluetoothService = ((MainActivity) context).getBluetoothService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views and click listeners.
        bind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
    }

    /**
     * Loads a saved history record into the controls and starts it at once. The mode is taken only
     * for records whose family is 2, the duration in minutes goes onto the bar and the level
     * becomes power. For example, a 15-minute record sets the bar to 15 and time to 900 seconds.
     */
    public void setData(HistoryBean bean) {
        // A running session is stopped first, so the replay below starts rather than pauses.
        stopCountDown();
        // With flag_started false, setProgressTime only stores time instead of resending commands
        // and restarting the countdown.
        flag_started = false;
        if (bean.getMassageFamily() == 2) {
            currentMode = bean.getMassageType();
            setMode();
        }

        setProgressTime(bean.getDurationTime());
        progressTime.setProgress(bean.getDurationTime());
        textTime.setText(String.format(getString(R.string.how_many_min), bean.getDurationTime()));
        textRemainTime.setText(secondString(0));

        power = bean.getLevel();
        time = bean.getDurationTime() * 60;
        setPower();

        // Marking the session paused makes startTreatment treat it as a resume, so replaying a
        // record adds no new history row; this must come after setMode, which clears the flag.
        flag_paused = true;

        if (mBluetoothService == null) mBluetoothService = ((MainActivity) getActivity()).getBluetoothService();
        if (!mBluetoothService.ifConnected()) {
            ToastUtil.showToast(getActivity(), R.string.no_device_connected);
            return;
        }
        startTreatment();
    }


    /**
     * Restores the defaults on screen only: mode 0, 20 minutes (1200 s), strength 0, stopped.
     * Unlike resetMode, it sends no command to the device.
     */
    public void reset() {
        currentMode = 0;
        Glide.with(getActivity()).load(Constants.modePics[currentMode]).into(imgMode);
        time = 1200;
        progressTime.setProgress(20);
        textTime.setText(String.format(getString(R.string.how_many_min), 20));
        textRemainTime.setText(secondString(0));
        power = 0;
        textPower.setText(String.valueOf(power));
        flag_started = false;
        flag_paused = false;
        btnStart.setImageResource(R.mipmap.kaishi);
        stopCountDown();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).registerNotifyListener(this);
        textPower.setText(String.valueOf(power));

        // Back posts an EVENT_CONNECTED event on the default EventBus for its subscribers to
        // handle.
        btnBack.setOnClickListener(v -> EventBus.getDefault().post(new MyEvent(Constants.EVENT_CONNECTED)));

        // Same defaults as reset, except that the bar and the mode image are left as inflated.
        flag_started = false;
        flag_paused = false;
        btnStart.setImageResource(R.mipmap.kaishi);
        time = 1200;
        power = 0;
        textPower.setText(String.valueOf(power));

        historyDao = MassagerApp.getHistoryDao(getActivity());

        // Clicks less than one second apart are dropped, so a double tap cannot start a session
        // and pause it at once; each accepted click checks the connection before toggling.
        RxView.clicks(btnStart)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (mBluetoothService == null) mBluetoothService = ((MainActivity) getActivity()).getBluetoothService();
                    if (!mBluetoothService.ifConnected()) {
                        ToastUtil.showToast(getActivity(), R.string.no_device_connected);
                        return;
                    }
                    startTreatment();
                });

        progressTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; time and the device are updated once the thumb
                // is released.
                textTime.setText(String.format(StartFragment.this.getString(R.string.how_many_min), progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                setProgressTime(progress);
            }
        });
    }

    /**
     * Converts minutes to seconds (25 becomes 1500). While running, it sends the pause command,
     * resends all settings with the new time and restarts the countdown from the new length; while
     * stopped, it only stores time for the next start.
     */
    private void setProgressTime(int progress) {
        time = progress * 60;
        if (flag_started) {
            send(Constants.CMD_暂停);
            setStartAttrs();
            countDown(time);
        }
    }

    /**
     * Toggles between running and paused. Starting sends the settings, records history unless
     * resuming and counts down from time. Pausing sends the pause command and stops the countdown,
     * leaving time at the remaining seconds.
     */
    private void startTreatment() {
        if (!flag_started) {
            Log.e("aaa", "startTreatment: ");
            setStartAttrs();
            if (!flag_paused) {    // 开始治疗的时候记录
                long beginTime = System.currentTimeMillis();
                int minutes = time / 60;
                String format = dateFormat.format(beginTime);
                // Family 2 matches the check in setData, so a record saved here replays its mode.
                HistoryBean bean = new HistoryBean(beginTime, minutes, 0, 2, currentMode, power, format);
                historyDao.insert(bean);
            }
            countDown(time);
        } else {
            send(Constants.CMD_暂停);
            flag_paused = true;
            stopCountDown();
        }
        // The flag flips after both branches, and the button icon then shows the new state.
        flag_started = !flag_started;
        btnStart.setImageResource(flag_started ? R.mipmap.zanting : R.mipmap.kaishi);
    }

    // Sends mode, duration, strength and start commands 20 ms apart
    private void setStartAttrs() {
        // Runs on a new thread so the sleeps do not block the UI, while each send hops back to the
        // UI thread. Because of this, time and power are read when each send runs, not when the
        // burst begins.
        Flowable.just("").observeOn(Schedulers.newThread())
                .subscribe(o -> {
                    Thread.sleep(20);
                    getActivity().runOnUiThread(() -> {
                        // The mode sent comes from MassagerApp's stored parameters rather than
                        // currentMode, and it is sent one-based.
                        int[] massageParam = MassagerApp.getMassageParam(getActivity());
                        if (massageParam[0] == 0) {
                            if (massageParam[1] > 9)
                                massageParam[1] += 6;
                        }
                        send(Constants.CMD_设置模式 + (massageParam[1] + 1));
                    });
                    Thread.sleep(20);
                    getActivity().runOnUiThread(() -> send(Constants.CMD_设置时间 + timeToString(time)));
                    Thread.sleep(20);
                    getActivity().runOnUiThread(() -> send(Constants.CMD_设置强度 + power));
                    Thread.sleep(20);
                    getActivity().runOnUiThread(() -> send(Constants.CMD_开始));
                });
    }

    /**
     * Formats seconds as six digits hhmmss for the time command; 1500 becomes 002500 and 3725
     * becomes 010205.
     */
    private String timeToString(int time) {
        String hour = String.valueOf(time / 3600);
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        String minute = String.valueOf(time % 3600 / 60);
        if (minute.length() < 2) {
            minute = "0" + minute;
        }
        String second = String.valueOf(time % 60);
        if (second.length() < 2) {
            second = "0" + second;
        }
        String res = hour + minute + second;
        Log.e(TAG, "timeToString: " + res );
        return res;
    }

    /**
     * Handles the mode picker launched with request code 23. It stores the chosen index, pauses
     * the device and the countdown, sends the new mode 20 ms later on the UI thread, and resets
     * the duration and strength to 20 minutes and 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23) {
            if (resultCode != Activity.RESULT_OK) return;
            currentMode = data.getIntExtra("selected", -1);
            MassagerApp.setMassageParam(getActivity(), 2, currentMode);
            btnStart.setImageResource(R.mipmap.kaishi);
            send(Constants.CMD_暂停);
            stopCountDown();
            // Spaces the mode command 20 ms after the pause command just sent.
            Flowable.timer(20, TimeUnit.MILLISECONDS, Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> setMode());

            time = 1200;
            progressTime.setProgress(20);
            textTime.setText(String.format(getString(R.string.how_many_min), 20));
            textRemainTime.setText(secondString(0));
            power = 0;
            textPower.setText(String.valueOf(power));
        }
    }

    /**
     * Stops everything, restores the 20-minute, zero-strength defaults and resends the stored mode
     * 20 ms after the pause command; both flags are cleared, so the next start records history.
     */
    public void resetMode() {
        flag_started = false;
        btnStart.setImageResource(R.mipmap.kaishi);
        send(Constants.CMD_暂停);
        flag_paused = false;
        stopCountDown();

        time = 1200;
        progressTime.setProgress(20);
        textTime.setText(String.format(getString(R.string.how_many_min), 20));
        textRemainTime.setText(secondString(0));
        power = 0;
        textPower.setText(String.valueOf(power));
        // The parameters are read now, before the delay, and adjusted inside the timer the same
        // way setStartAttrs adjusts them.
        int[] massageParam = MassagerApp.getMassageParam(getActivity());
        Flowable.timer(20, TimeUnit.MILLISECONDS, Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (massageParam[0] == 0) {
                        if (massageParam[1] > 9)
                            massageParam[1] += 6;
                    }
                    send(Constants.CMD_设置模式 + (massageParam[1] + 1));
                });
    }

    /**
     * Shows the picture for currentMode and sends the mode one-based (index 0 sends 1); it also
     * clears both flags, so the next start is a fresh one.
     */
    private void setMode() {
        flag_started = false;
        flag_paused = false;
        Glide.with(getActivity()).load(Constants.modePics[currentMode]).into(imgMode);
        send(Constants.CMD_设置模式 + (currentMode + 1));
    }

    /**
     * Strength changes only while a session runs. It steps by one within 0 to 20, and each change
     * is shown and sent at once.
     */
    @OnClick({R.id.btn_mode, R.id.btn_history, R.id.btn_power_down, R.id.power_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_mode:
                startActivityForResult(new Intent(getActivity(), SelectModeActivity.class), 23);
                break;
            case R.id.btn_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.btn_power_down:
                if (flag_started) {
                    if (power >= 1) power--;
                    else power = 0;
                    setPower();
                }
                break;
            case R.id.power_up:
                if (flag_started) {
                    if (power <= 19) power++;
                    else power = 20;
                    setPower();
                }
                break;
        }
    }

    private void setPower() {
        textPower.setText(String.valueOf(power));
        send(Constants.CMD_设置强度 + power);
    }

    /**
     * Single path for every command: it fetches the service when the stored one is null, and when
     * no device is connected it drops the command and shows a toast.
     */
    private void send(String cmd) {
        if (mBluetoothService == null) mBluetoothService = ((MainActivity) getActivity()).getBluetoothService();

        if (mBluetoothService.ifConnected())
            mBluetoothService.sendCmd(cmd);
        else
            ToastUtil.showToast(getActivity(), R.string.no_device_connected);
    }

    @Override
    public void onNotify(String data) {
        Log.e("notify", "onNotify: " + data );
        switch (data) {
            case "+CMODE: OK":
                break;
            case "+CSTR: OK":
                break;
            case "+CDCLK: OK":
                break;
            case "+QPOWS: OK":
                break;
            case "+QPOWP: OK":
                break;
        }
    }

    // 开始计时
    private void countDown(int duration) {
        // Ticks start immediately, so the display runs from duration down to 0. With duration 3 it
        // shows 3, 2, 1, 0 and stops on the fourth tick. Ending resets the UI flags and sets time
        // back to the bar's duration for the next fresh start; it sends no command.
        stopCountDown();
        countDownPassed = 0;
        countDownLength = duration;
        subscribeCountDown = Flowable.interval(0, 1, TimeUnit.SECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    textRemainTime.setText(secondString(countDownLength - countDownPassed));
                    // Keeping time equal to the shown remainder is what lets a pause and then a
                    // start resume from there.
                    time = countDownLength - countDownPassed;
                    countDownPassed++;
                    if (countDownPassed > countDownLength) {
                        flag_started = false;
                        flag_paused = false;
                        time = progressTime.getProgress() * 60;
                        btnStart.setImageResource(R.mipmap.kaishi);
                        stopCountDown();
                    }
                });
    }

    /**
     * Does nothing when no countdown exists or it is already disposed, so callers invoke it before
     * starting another.
     */
    private void stopCountDown() {
        if (subscribeCountDown != null && !subscribeCountDown.isDisposed())
            subscribeCountDown.dispose();
    }



    /**
     * Formats seconds as zero-padded minutes and seconds into the format_min string; 125 gives 02
     * and 05. Minutes are not capped, so 6000 gives 100 and 00.
     */
    private String secondString(int i) {
        String minu = String.valueOf(i / 60);
        String sec = String.valueOf(i % 60);
        String s = minu.length() == 1 ? ("0" + minu) : minu;
        String s1 = sec.length() == 1 ? ("0" + sec) : sec;
        return String.format(getString(R.string.format_min), s, s1);
    }

    /**
     * Stops the countdown so its ticks no longer update this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountDown();
    }
}
