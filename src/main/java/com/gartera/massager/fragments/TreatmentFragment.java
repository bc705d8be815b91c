/*
 * Shows a figure that turns through six orientations and a spinner of treatment items, and turns
 * user input into stored massage parameters plus EventBus events. Orientation changes come from
 * the rotate buttons, or from horizontal swipes the host activity forwards to onTouchEvent, tested
 * against the rotating container's bounds captured by a global layout listener. Each change wraps
 * the index into 0..5, stores mode 1 with that index and swaps both images. Choosing a spinner
 * item opens a detail panel, and starting stores mode 0 with that item. setMode reads the stored
 * pair back into the views.
 */
package com.gartera.massager.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartera.massager.Constants;
import com.gartera.massager.MainActivity;
import com.gartera.massager.MassagerApp;
import com.gartera.massager.R;
import com.gartera.massager.utils.MyEvent;
import com.zhy.android.percent.support.PercentLinearLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/*
 * 新治疗模式页面
 * */
public class TreatmentFragment extends Fragment implements MainActivity.MyTouchListener {
    /**
     * 转动图片
     */
    @BindView(R.id.iv_standing_man)
    ImageView ivStandingMan;
    /**
     * 转动容器
     */
    @BindView(R.id.container_rotate)
    PercentLinearLayout containerRotate;
    /**
     * 治疗区域图片
     */
    @BindView(R.id.iv_areas)
    ImageView ivAreas;
    /**
     * 疗程介绍
     */
    @BindView(R.id.text_treatment_content)
    TextView textTreatmentContent;
    /**
     * 疗程图片
     */
    @BindView(R.id.iv_treatment_image)
    ImageView ivTreatmentImage;
    /**
     * 疗程详情
     */
    @BindView(R.id.container_treatment_detail)
    LinearLayout containerTreatmentDetail;
    /**
     * 治疗疗程title
     */
    @BindView(R.id.text_treat_title)
    TextView textTreatTitle;
    /**
     * 开始btn
     */
    @BindView(R.id.btn_startTreatment)
    Button btnStartTreatment;
    /**
     * 返回btn
     */
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    /**
     * 返回首页btn
     */
    @BindView(R.id.btn_back_main)
    ImageButton btnBackMain;
    @BindView(R.id.spinner)
    Spinner spinner;
    private static final String TAG = "TreatFragment";

    /**
     * setTreatmentDetail indexes both arrays, and Constants.newTreatmentPics, with the same
     * spinner position, so they are read in parallel.
     */
    String[] matters;
    String[] mattersDesc;
    /**
     * Spinner position last selected; this is the index stored with mode 0 when treatment starts.
     */
    private int currentListTreat;

    private Unbinder bind;
    /**
     * Container bounds, refreshed on every global layout pass and zero until the first one;
     * onTouchEvent compares event coordinates against them.
     */
    private int containerHeight;
    private int containerWidth;
    private int containerX;
    private int containerY;
    /**
     * Set by an ACTION_DOWN inside the container bounds and cleared by ACTION_UP; only while it is
     * true does ACTION_MOVE count as a swipe.
     */
    private boolean ifTouchInContainer = false;
    private boolean ifVisible;
    /**
     * Anchor of the current swipe, moved to the latest point after each rotation step.
     */
    private float actionDownX;
    private float actionDownY;
    /**
     * False until the spinner reports its first selection, which Android delivers on layout; that
     * first call only records the position, so the panel stays hidden until the user picks again.
     */
    private boolean firstInit;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Holds delayed UI tasks so onDestroyView can cancel them before the views are unbound.
     */
    private final CompositeDisposable timers = new CompositeDisposable();

    /**
     * Registers with the activity so its touch events reach onTouchEvent, and the layout listener;
     * onDestroyView removes both. The bound view fields are usable only from here until then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_treatment, container, false);
        bind = ButterKnife.bind(this, view);
        ((MainActivity) getActivity()).registerMyTouchListener(this);
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = () -> {
            containerHeight = containerRotate.getHeight();
            containerWidth = containerRotate.getWidth();
            int[] location = new int[2];
            containerRotate.getLocationOnScreen(location);
            containerX = location[0];
            containerY = location[1];
        });
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before initView because the spinner listener set up there reads both arrays
        // through setTreatmentDetail.
        matters = getResources().getStringArray(R.array.new_matters);
        mattersDesc = getResources().getStringArray(R.array.new_desc);
        initView();
    }

    private void initView() {
        // The panel starts hidden; setManOri draws orientation 0 and stores it as mode 1 with
        // index 0.
        containerTreatmentDetail.setVisibility(View.GONE);
        setManOri();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "onItemSelected: " + position);
                currentListTreat = position;
                if (firstInit) {
                    containerTreatmentDetail.setVisibility(View.VISIBLE);
                    setTreatmentDetail();
                }
                firstInit = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                containerTreatmentDetail.setVisibility(View.VISIBLE);
                setTreatmentDetail();
            }
        });

        btnBackMain.setOnClickListener(v -> EventBus.getDefault().post(new MyEvent(Constants.EVENT_BACKHOME)));

        // Only hides the panel; the spinner selection and the stored parameters are left
        // unchanged.
        btnBack.setOnClickListener(v -> containerTreatmentDetail.setVisibility(View.GONE));

        // EVENT_START_TREATMENT is posted at once. 500 ms later, on the main thread, the panel
        // closes, mode 0 with the chosen item is stored, and EVENT_SET_MODE is posted.
        btnStartTreatment.setOnClickListener(v -> {
            timers.add(Flowable.timer(500, TimeUnit.MILLISECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                containerTreatmentDetail.setVisibility(View.GONE);
                MassagerApp.setMassageParam(getActivity(), 0, currentListTreat);
                EventBus.getDefault().post(new MyEvent(Constants.EVENT_SET_MODE));
            }));
            //go to start screen
            EventBus.getDefault().post(new MyEvent(Constants.EVENT_START_TREATMENT));
        });
    }

    /**
     * Example: position 2 shows matters[2], mattersDesc[2] and newTreatmentPics[2]; a position
     * past the end of any of them throws ArrayIndexOutOfBoundsException.
     */
    private void setTreatmentDetail() {
        textTreatTitle.setText(matters[currentListTreat]);
        textTreatmentContent.setText(mattersDesc[currentListTreat]);
        ivTreatmentImage.setImageResource(Constants.newTreatmentPics[currentListTreat]);
    }

    //if man ori change ,change detail and set ori
    int currentOri = 0;
    /**
     * Same index in both tables: manOriPics draws the figure, treatPics the treatment-area overlay
     * for that orientation.
     */
    int[] manOriPics = new int[]{R.mipmap.new_man0, R.mipmap.new_man1, R.mipmap.new_man2, R.mipmap.new_man3, R.mipmap.new_man4, R.mipmap.new_man5};
    int[] treatPics = new int[]{R.mipmap.new_man0d, R.mipmap.new_man1d, R.mipmap.new_man2d, R.mipmap.new_man3d, R.mipmap.new_man4d, R.mipmap.new_man5d};

    /**
     * Wraps by a single step of 6, which is enough because every caller moves currentOri by one: 6
     * becomes 0 and -1 becomes 5.
     */
    private void setManOri() {
        if (currentOri >= 6) {
            currentOri -= 6;
        } else if (currentOri < 0) {
            currentOri += 6;
        }
        setCurrentTreatPic();
        ivStandingMan.setImageResource(manOriPics[currentOri]);
    }

    private void setCurrentTreatPic() {
        // Stored on every rotation, so turning the figure replaces any previously stored mode 0
        // item.
        MassagerApp.setMassageParam(getActivity(), 1, currentOri);
        ivAreas.setImageResource(treatPics[currentOri]);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so nothing that uses them may run again.
        ((MainActivity) getActivity()).unRegisterMyTouchListener(this);
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // clear cancels pending timer callbacks so they cannot touch views that unbind is about to
        // null, and, unlike dispose, leaves the container usable if the view is created again.
        timers.clear();
        bind.unbind();
    }

    @OnClick({R.id.iv_areas, R.id.iv_rotateLeft, R.id.iv_rotateRight})
    public void onViewClicked(View view) {
        // All three ids reach here through the binding class; left increments and right
        // decrements, the same directions as a left and a right swipe.
        switch (view.getId()) {
            case R.id.iv_areas:
                //go to start
                setCurrentTreatPic();
                toStartFragment();
                break;
            case R.id.iv_rotateLeft:
                //rotate left
                currentOri++;
                setManOri();
                break;
            case R.id.iv_rotateRight:
                //rotate right
                currentOri--;
                setManOri();
                break;
        }
    }

    /**
     * This is the reverse order of the start button: EVENT_SET_MODE now, EVENT_START_TREATMENT
     * after 200 ms.
     */
    private void toStartFragment() {
        Flowable.timer(200, TimeUnit.MILLISECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> EventBus.getDefault().post(new MyEvent(Constants.EVENT_START_TREATMENT)));
        EventBus.getDefault().post(new MyEvent(Constants.EVENT_SET_MODE));
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDownX = event.getX();
                actionDownY = event.getY();
                // Example: a container at (100, 400) sized 600 by 800 accepts a down event with x
                // from 100 to 700 and y from 400 to 1200; edges count as inside.
                if (actionDownX >= containerX && actionDownX <= containerX + containerWidth && actionDownY >= containerY && actionDownY <= containerY + containerHeight) {
                    ifTouchInContainer = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                ifTouchInContainer = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ifTouchInContainer) {
                    float x = event.getX();
                    float y = event.getY();
                    // Integer division sets the thresholds: with width 600 and height 800, a move
                    // needs over 200 px sideways and under 160 px vertical drift. Example: a right
                    // drag of 250 with 30 drift turns currentOri from 0 to -1, which setManOri
                    // wraps to 5.
                    if (Math.abs(x - actionDownX) > containerWidth / 3 && Math.abs(y - actionDownY) < containerHeight / 5) {
                        if (x > actionDownX) {
                            //swipe right
                            currentOri--;
                        } else {
                            //swipe left
                            currentOri++;
                        }
                        setManOri();
                        // Re-anchoring lets one long drag rotate once for each further 200 px.
                        actionDownX = x;
                        actionDownY = y;
                    }
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ifVisible = !hidden;
    }

    /**
     * Restores the view from the stored pair, where param[0] is the mode and param[1] the index.
     * Mode 0 selects the spinner item, which may open the panel through the listener, and the 100
     * ms timer then hides it. Mode 1 sets the orientation and both images directly without storing
     * again. Any other mode leaves the views as they are.
     */
    public void setMode() {
        int param[] = MassagerApp.getMassageParam(getActivity());
        if (param[0] == 0) {
            spinner.setSelection(param[1]);
            timers.add(Flowable.timer(100, TimeUnit.MILLISECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                containerTreatmentDetail.setVisibility(View.GONE);
            }));
        } else if (param[0] == 1) {
            currentOri = param[1];
            ivStandingMan.setImageResource(manOriPics[currentOri]);
            ivAreas.setImageResource(treatPics[currentOri]);
        }
    }
}
