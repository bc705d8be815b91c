/*
 * Hosts the app's four-page tab screen and passes Bluetooth Low Energy traffic from a bound
 * BluetoothService to its pages. onCreate applies the saved language, binds the service and builds
 * a pager that stores its first three pages in fields. Two seconds later it checks the coarse
 * location permission; once that is granted, the service is either bound again or asked to scan.
 * EventBus events drive the tab changes, and a connection event subscribes to the device's notify
 * characteristic, whose bytes become a string handed to every registered BLENotifyListener. Touch
 * events go out to registered MyTouchListeners before normal dispatch, and the disconnect callback
 * resets the pages and returns to the home tab.
 */
package com.gartera.massager;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;

import com.gartera.massager.bean.HistoryBean;
import com.gartera.massager.custom.BottomNavigationViewEx;
import com.gartera.massager.custom.NoScrollViewPager;
import com.gartera.massager.fragments.AboutFragment;
import com.gartera.massager.fragments.HomeFragment;
import com.gartera.massager.fragments.StartFragment;
import com.gartera.massager.fragments.TreatmentFragment;
import com.gartera.massager.greendao.HistoryBeanDao;
import com.gartera.massager.utils.DpUtil;
import com.gartera.massager.utils.MyEvent;
import com.gartera.massager.utils.SPUtils;
import com.gartera.massager.utils.ToastUtil;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.ConnectException;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private ProgressDialog dialog;

    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    /**
     * Set by the pager adapter in getItem or instantiateItem and null until the pager creates that
     * page; the event handlers and the disconnect callback below dereference these fields.
     */
    private HomeFragment homeFragment;
    private TreatmentFragment treatmentFragment;
    private StartFragment startFragment;
    /**
     * Fetched from the application in onCreate and used to find a history row by its created time
     * when an entry is replayed.
     */
    private HistoryBeanDao historyDao;

    @BindView(R.id.container)
    ConstraintLayout container;
    @BindView(R.id.bnv)
    BottomNavigationViewEx bnv;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null until binding
     * completes; the permission path, onDestroy and onBackPressed check it for that reason.
     */
    private BluetoothService mBluetoothService;
    /**
     * Each decoded notify payload reaches these listeners in registration order. A listener
     * registered twice receives every payload twice, and one unregister removes only one
     * occurrence.
     */
    private ArrayList<BLENotifyListener> bleNotifyListeners = new ArrayList<>();
    /**
     * Called on every touch dispatched to this activity; an entry stays here until
     * unRegisterMyTouchListener removes it.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();
    /**
     * Index of the shown page, 0 to 3, matching the position of the bottom-navigation item; it is
     * saved under "lastTab".
     */
    private int currentTab = 0;
    /**
     * Set true by the connection event and false by the disconnect callback.
     */
    private boolean ifConnected;
    private Disposable searchTimer;

    /**
     * The listener is called from dispatchTouchEvent until it is removed again.
     */
    public void registerMyTouchListener(MyTouchListener myTouchListener) {
        myTouchListeners.add(myTouchListener);
    }

    public void registerNotifyListener(BLENotifyListener bleNotifyListener) {
        bleNotifyListeners.add(bleNotifyListener);
    }


    public void unRegisterNotifyListener(BLENotifyListener bleNotifyListener) {
        bleNotifyListeners.remove(bleNotifyListener);
    }

    public void unRegisterMyTouchListener(MyTouchListener myTouchListener) {
        myTouchListeners.remove(myTouchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see each event before the view tree. Their method returns void, so they cannot
        // stop the event from reaching the views: the super call always runs.
        for (MyTouchListener myTouchListener : myTouchListeners) {
            // add accepts null, so a null entry is skipped here rather than called.
            if (myTouchListener != null) {
                myTouchListener.onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Receives every MotionEvent that passes through dispatchTouchEvent, whether or not a view
     * later handles it.
     */
    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    /**
     * Receives each notify payload as a string built with one char per byte.
     */
    public interface BLENotifyListener {
        void onNotify(String result);
    }

    //------------------------- bluetooth --------------------------------------------------------

    private static final int REQUEST_ENABLE_BT = 20;


    /**
     * Checks each listed permission. Granted ones go straight to onPermissionGranted, and the rest
     * are requested together under code 12, with answers arriving in onRequestPermissionsResult.
     * With only coarse location listed, the outcome is either an immediate bind or scan, or a
     * single permission prompt.
     */
    private void searchDevices() {
        List<String> permissionDeniedList = new ArrayList<>();
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        for (String permission : permissions) {
            int permissionCode = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCode == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }

        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            // Request code 12 must match the code checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, deniedPermissions, 12);
        }
    }

    /**
     * Only coarse location triggers work. If the service is not bound yet, this binds again, which
     * only schedules the connection, so no scan starts on this path until a later call finds
     * mBluetoothService set.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                if (mBluetoothService == null) {
                    Log.e(TAG, "onPermissionGranted: bindService");
                    bindService();
                } else {
                    Log.e(TAG, "onPermissionGranted: scanDevice");
                    mBluetoothService.scanDevice();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the request made by searchDevices. An interrupted request gives empty
        // arrays, which the length check skips.
        if (requestCode == 12) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // Denied entries are ignored; nothing is requested again and no message is
                    // shown.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(permissions[i]);
                    }
                }
            }
        }
    }


    /**
     * Runs on the main thread whatever thread posted the event, so it can touch the fragments and
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MyEvent event) {
        // Connected goes to tab 1, start treatment to tab 2, set history replays a history entry,
        // set mode resets the start page mode, back home returns home, and toast shows a toast.
        switch (event.getEventId()) {
            case Constants.EVENT_CONNECTED:
                // deviceConnected needs mBluetoothService and homeFragment to be set; tab 1 is the
                // treatment page.
                deviceConnected();
                jumpTab(1);
                break;
            case Constants.EVENT_START_TREATMENT:
                jumpTab(2);
                break;
            case Constants.EVENT_SET_HISTORY:
                // Two timers run in sequence. After 500 ms the start page (position 2) is shown
                // and the row is loaded; 600 ms later, about 1.1 s after the event, the saved mode
                // is applied. Each timer emits once on a new thread and moves back to the main
                // thread before touching views.
                Flowable.timer(500, TimeUnit.MILLISECONDS, Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(v -> {
                            jumpTab(2);
                            //带着需要改变的模式进入
                            long createdTime = event.getCreatedTime();
                            // Takes the first row whose CreatedTime equals the event's time, so
                            // the created time is expected to identify one entry.
                            HistoryBean historyBean = historyDao.queryBuilder()
                                    .where(HistoryBeanDao.Properties.CreatedTime.eq(createdTime))
                                    .list().get(0);
                            Flowable.timer(600, TimeUnit.MILLISECONDS, Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(v2 -> {
                                        Log.e(TAG, "onMessageEvent: " + historyBean);
                                        // The entry's family is stored as the mode type and its
                                        // type as the mode code in preferences before either page
                                        // is updated.
                                        MassagerApp.setMassageParam(this, historyBean.getMassageFamily(),
                                                historyBean.getMassageType());
                                        startFragment.setData(historyBean);
                                        treatmentFragment.setMode();
                                    });
                        });
                break;
            case Constants.EVENT_SET_MODE:
                // Waits 600 ms on a new thread, then resets the start page's mode on the main
                // thread.
                Flowable.timer(600, TimeUnit.MILLISECONDS, Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(v2 -> startFragment.resetMode());
                break;
            case Constants.EVENT_BACKHOME:
                jumpTab(0);
                break;
            case Constants.EVENT_TOAST:
                // Always shows the device-connected message, whatever else the event carries.
                ToastUtil.showToast(this, R.string.device_connected);
                break;
            default:
                break;
        }

    }

    /**
     * Checking the menu item only updates the bar; the page itself is switched by recording the
     * index and calling selectTab. Every caller here passes 0 to 3.
     */
    private void jumpTab(int newTab) {
        bnv.getMenu().getItem(newTab).setChecked(true);
        currentTab = newTab;
        selectTab();
    }

    /**
     * Turns on the home page's Bluetooth state and subscribes to the UUID_NOTIFY characteristic of
     * UUID_SERVICE. mBluetoothService must already be bound. Each successful notification is
     * decoded and sent to all bleNotifyListeners.
     */
    private void deviceConnected() {
        homeFragment.setBluetoothBtn(true);
        ifConnected = true;
        Log.e(TAG, "deviceConnected:  notify");
        mBluetoothService.notify(Constants.UUID_SERVICE, Constants.UUID_NOTIFY,
                new BleCharacterCallback() {
                    @Override
                    public void onSuccess(final BluetoothGattCharacteristic characteristic) {
                        // Each byte becomes one char through a sign-extending cast, so ASCII
                        // payloads read as text: bytes 0x4F 0x4B give "OK". A byte above 0x7F
                        // becomes a char from U+FF80 to U+FFFF rather than its Latin-1 value; for
                        // example, 0x80 gives U+FF80.
                        byte[] bytes = characteristic.getValue();
                        StringBuilder sb = new StringBuilder();
                        for (byte aByte : bytes) {
                            sb.append((char) aByte);
                        }
                        // Every listener gets the same string, in registration order.
                        for (BLENotifyListener bleNotifyListener : bleNotifyListeners) {
                            bleNotifyListener.onNotify(sb.toString());
                        }
                    }

                    @Override
                    public void onFailure(final BleException exception) {
                        Log.e(TAG, "Notify Failure: " + exception.getDescription());
                    }
                });
    }

    /**
     * Stores the bound service and installs the disconnect callback as soon as binding completes.
     * onServiceDisconnected runs when the connection to the service is lost, and clearing the
     * field lets the null checks elsewhere see that.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e(TAG, "onServiceConnected: ");
            mBluetoothService = ((BluetoothService.BluetoothBinder) iBinder).getService();
            mBluetoothService.setConnectCallback(callback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothService = null;
        }
    };

    /**
     * When a device connection drops, it marks the device disconnected, resets the start page,
     * clears the home page's Bluetooth state, passes the dropped GATT back to the service and
     * returns to tab 0. It dereferences the service and both fragments, so they must be set when
     * it fires.
     */
    private BluetoothService.ConnectCallback callback = new BluetoothService.ConnectCallback() {
        @Override
        public void onDisConnected(ConnectException e) {
            Log.e(TAG, "onDisConnected: 设备蓝牙连接断开");
            ToastUtil.showToast(MainActivity.this, R.string.device_disconnected);
            ifConnected = false;
            startFragment.reset();
            homeFragment.setBluetoothBtn(false);
            mBluetoothService.removeGatt(e.getBluetoothGatt());
            jumpTab(0);
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if needed. Binding completes asynchronously in
     * serviceConnection.onServiceConnected, so mBluetoothService is still null right after this
     * returns.
     */
    private void bindService() {
        Intent intent = new Intent(this, BluetoothService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void unbindService() {
        unbindService(serviceConnection);
    }

    /**
     * Lets the fragments reach the service; returns null until binding completes.
     */
    public BluetoothService getBluetoothService() {
        Log.e(TAG, "getBluetoothService: " + mBluetoothService);
        return mBluetoothService;
    }

    //------------------------- bluetooth ends --------------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBluetoothService != null)
            mBluetoothService.closeConnect();
        unbindService();
        // Pairs with the register call in onCreate, so EventBus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        if (searchTimer != null) searchTimer.dispose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // 0 means English and 1 Chinese. The default of 0 applies when nothing is stored, and any
        // other value leaves the current locale in place.
        int lang = (int) SPUtils.get(this, Constants.SP_LANG, 0);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        if (lang == 0) {
            config.setLocale(Locale.ENGLISH);
        } else if (lang == 1) {
            config.setLocale(Locale.CHINESE);
        }
        // Applied before the pager is set up, so the pages it creates later resolve their strings
        // in the chosen language.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        bindService();
        initCalendar();
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // A limit of 4 keeps all four pages alive once created, so the fragment fields stay valid
        // while tabs change.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setAdapter(sectionsPagerAdapter);

        historyDao = MassagerApp.getHistoryDao(this);
        // On recreation, the saved index selects the matching bottom item. onSaveInstanceState
        // only writes 0 to 3, so navIds[currentTab] stays in range. The selection listener is
        // installed later in initView, so selectTab below is what shows the page.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("lastTab");

            int[] navIds = new int[]{R.id.navigation_0, R.id.navigation_1,
                    R.id.navigation_2, R.id.navigation_3};
            bnv.setSelectedItemId(navIds[currentTab]);
        }
        initView();
        selectTab();
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // check if bluetooth is supported on the device
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.not_support, Toast.LENGTH_SHORT).show();
            // Finishing and returning here skips the enable prompt and the search timer.
            finish();
            return;
        }
        // ask the user to turn bluetooth on
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer arrives in onActivityResult under REQUEST_ENABLE_BT.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        // Searches after 2 s. If the service is bound by then, the granted path scans. Otherwise
        // it calls bindService again. onDestroy disposes it if still pending.
        searchTimer = Flowable.timer(2000, TimeUnit.MILLISECONDS, Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v2 -> searchDevices());

        // The default here is -1, unlike 0 above, to tell "never chosen" apart from "English
        // chosen", so the chooser appears only until a choice is stored.
        int chosenLang = (int) SPUtils.get(this, Constants.SP_LANG, -1);
        if (chosenLang == -1) {
            String[] items = new String[]{"English", "中文"};
            new AlertDialog.Builder(this).setTitle(R.string.chooseLang).setItems(items, (dialogInterface, which) -> {
                // Index 0 is stored and only dismisses, as English already shows, so the chooser
                // does not come back. A non-zero choice is stored and the process is
                // killed after queuing a fresh task, so the next onCreate applies the locale
                // before any view inflates.
                if (which != 0) {//选择的不是默认语言，需要重启该页面
                    SPUtils.set(MainActivity.this, Constants.SP_LANG, which);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else {
                    SPUtils.set(MainActivity.this, Constants.SP_LANG, which);
                    dialogInterface.dismiss();
                }
            }).create().show();
        }


    }

    /**
     * Time of the last back press in milliseconds. Starting at 0 makes the first press always
     * warn.
     */
    private long pressBack = 0;

    /**
     * Two presses within 2000 ms exit. For a first press at t, a second at t+1500 gives 1500 ≤
     * 2000, so the connection is closed and the activity finishes; a second press at t+2500
     * instead restarts the window and warns again.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - pressBack) <= 2000) {
            if (mBluetoothService != null)
                mBluetoothService.closeConnect();
            finish();
        } else {
            pressBack = currentTime;
            ToastUtil.showToast(this, R.string.exit_warning);
        }
    }

    /**
     * Handles only the enable-Bluetooth request. A refusal shows a message and finishes the
     * activity; acceptance only confirms with a message, and scanning still comes from the search
     * timer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {

            // when bluetooth is not turned on
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(MainActivity.this, R.string.turn_on_failed, Toast.LENGTH_SHORT).show();
                Flowable.timer(500, TimeUnit.MILLISECONDS, Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(v -> finish());
                finish();
            } else if (resultCode == RESULT_OK) {
                // bluetooth have been turned on
                Toast.makeText(MainActivity.this, R.string.bluetooth_enable, Toast.LENGTH_SHORT).show();
            }

        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads this back to reselect the same tab after recreation.
        outState.putInt("lastTab", currentTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets up a label-less bar with fixed items, 32×32 icons and a 48 dp height converted to
     * pixels, and maps each item id to its page index. Returning true marks the item selected; an
     * unknown id returns false and leaves the selection as it is.
     */
    private void initView() {
        bnv.setTextVisibility(false);
        bnv.enableShiftingMode(false);
        bnv.enableItemShiftingMode(false);
        bnv.enableAnimation(false);
        bnv.setIconSize(32, 32);
        bnv.setItemHeight(DpUtil.dp2px(this, 48));
        bnv.setOnNavigationItemSelectedListener(
                item -> {
                    switch (item.getItemId()) {
                        case R.id.navigation_0:
                            currentTab = 0;
                            selectTab();
                            return true;
                        case R.id.navigation_1:
                            currentTab = 1;
                            selectTab();
                            return true;
                        case R.id.navigation_2:
                            currentTab = 2;
                            selectTab();
                            return true;
                        case R.id.navigation_3:
                            currentTab = 3;
                            selectTab();
                            return true;
                    }
                    return false;
                });
    }

    /**
     * Every tab change ends here, whether it comes from the bar, jumpTab or a restore.
     */
    private void selectTab() {
        viewpager.setCurrentItem(currentTab);
    }


    /**
     * Pages 0 to 3 are home, treatment, start and about. Creating one of the first three also
     * stores it in the activity's field, which the event handlers use; the about page is not kept.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                homeFragment = new HomeFragment();
                return homeFragment;
            } else if (position == 1) {
                treatmentFragment = new TreatmentFragment();
                return treatmentFragment;
            } else if (position == 2) {
                startFragment = new StartFragment();
                return startFragment;
            } else if (position == 3) {
                return new AboutFragment();
            }
            // Not reached while getCount returns 4.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the fragment manager hands back the restored pages without
            // calling getItem, so the fields are taken from the page that comes back.
            Object page = super.instantiateItem(container, position);
            if (page instanceof HomeFragment) homeFragment = (HomeFragment) page;
            else if (page instanceof TreatmentFragment) treatmentFragment = (TreatmentFragment) page;
            else if (page instanceof StartFragment) startFragment = (StartFragment) page;
            return page;
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and the four navigation ids.
            return 4;
        }
    }

    /**
     * Installs a global date-picker theme through the DPTManager singleton: the primary color for
     * backgrounds, selectedDateColor for the selection circle, gray for today and white for the
     * other text. onCreate calls it before the pager is set up, so pages created later find the
     * theme in place.
     */
    private void initCalendar() {
        final int colorPrimary = getResources().getColor(R.color.colorPrimary);
        final int mainEffectColor = getResources().getColor(R.color.selectedDateColor);
        DPTheme dptheme = new DPTheme() {
            @Override
            public int colorBG() {
                return colorPrimary;
            }

            @Override
            public int colorTitleBG() {
                return colorPrimary;
            }

            @Override
            public int colorBGCircle() {
                return mainEffectColor;
            }

            @Override
            public int colorG() {
                return Color.WHITE;
            }

            @Override
            public int colorF() {
                return Color.WHITE;
            }

            //Sat Sun
            @Override
            public int colorWeekend() {
                return Color.WHITE;
            }

            //Today
            @Override
            public int colorToday() {
                return Color.GRAY;
            }

            //Holiday
            @Override
            public int colorHoliday() {
                return Color.WHITE;
            }

            @Override
            public int colorTitle() {
                return Color.WHITE;
            }
        };

        DPTManager.getInstance().initCalendar(dptheme);
    }

}
