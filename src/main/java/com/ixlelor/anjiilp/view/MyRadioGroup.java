/*
 * Keeps one RadioButton checked across any depth of nested layouts inside this layout. watch puts
 * the shared click listener on each RadioButton found when the layout finishes inflating.
 * onViewAdded does the same for views added directly to this layout, together with any buttons
 * already inside them. A tap that leaves a button checked walks the whole tree through
 * uncheckOthers, then reports the button's id to the optional listener.
 */
package com.ixlelor.anjiilp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts: checking one unchecks the others.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    /**
     * True while uncheckOthers walks the tree; a click handled while it is set returns at once.
     */
    private boolean updating;

    /**
     * Listens to taps, not to checked changes: a screen may set its own checked-change listener on the buttons
     * (EvaluationActivity does), which would take this one's place.
     */
    private final OnClickListener childListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            CompoundButton button = (CompoundButton) view;
            // The listener hears of each tap that leaves the button checked, including a tap on
            // the button that was already checked.
            if (!button.isChecked() || updating) {
                return;
            }
            updating = true;
            uncheckOthers(MyRadioGroup.this, button);
            updating = false;
            if (listener != null) {
                listener.onCheckedChanged(MyRadioGroup.this, button.getId());
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watch(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        watch(child);
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            // setOnClickListener replaces any click listener the button already had.
            view.setOnClickListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, CompoundButton checked) {
        // The walk starts from the group itself and recurses into every nested ViewGroup; the
        // tapped button is the one RadioButton left as it is.
        if (view instanceof RadioButton && view != checked) {
            ((RadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checked);
            }
        }
    }
}
