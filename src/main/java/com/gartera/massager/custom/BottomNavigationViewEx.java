package com.gartera.massager.custom;

import android.content.Context;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.transition.TransitionSet;
import android.util.AttributeSet;

import com.gartera.massager.utils.DpUtil;

import java.lang.reflect.Field;

/**
 * BottomNavigationView with switches for labels, shifting, animation, icon size and item height.
 * Animation and item height have no public API in design 28, so they are set on the menu view's
 * fields.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextVisibility(boolean visible) {
        setLabelVisibilityMode(visible ? LabelVisibilityMode.LABEL_VISIBILITY_LABELED
                : LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }

    /**
     * Shifting shows the label of the selected item only; turning it off keeps hidden labels hidden.
     */
    public void enableShiftingMode(boolean enable) {
        if (enable) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_SELECTED);
        } else if (getLabelVisibilityMode() != LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        }
    }

    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * Without animation a new selection takes effect at once.
     */
    public void enableAnimation(boolean enable) {
        try {
            ((TransitionSet) menuViewField("set").get(getMenuView())).setDuration(enable ? 115L : 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setIconSize(int widthDp, int heightDp) {
        setItemIconSize(DpUtil.dp2px(getContext(), Math.max(widthDp, heightDp)));
    }

    public void setItemHeight(int height) {
        try {
            menuViewField("itemHeight").setInt(getMenuView(), height);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        getMenuView().requestLayout();
    }

    private BottomNavigationMenuView getMenuView() {
        return (BottomNavigationMenuView) getChildAt(0);
    }

    private static Field menuViewField(String name) throws NoSuchFieldException {
        Field field = BottomNavigationMenuView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
