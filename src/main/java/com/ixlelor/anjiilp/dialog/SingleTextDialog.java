/*
 * Shows one line of text in a borderless dialog. Tapping the text closes the dialog and then calls
 * the EditCarCountDialogFragment.OnSureListener given to getInstance. One static instance is
 * shared, so the text and the listener come from the latest getInstance call.
 */
package com.ixlelor.anjiilp.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

public class SingleTextDialog extends DialogFragment implements View.OnClickListener {
    private View mView;
    private TextView conten;
    /**
     * One shared instance. getInstance reuses it until it is destroyed and replaces its text and
     * listener on every call.
     */
    private static SingleTextDialog instance;
    private String content;
    private EditCarCountDialogFragment.OnSureListener onSureListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built from content on each creation, so text set before show appears once
        // the view exists.
        mView = inflater.inflate(R.layout.delete_text_layout,null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        conten = (TextView) mView.findViewById(R.id.text);
        conten.setText(content);
        conten.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the current shared instance is cleared, so getInstance creates a new dialog after
        // this one is gone.
        if(instance == this){
            instance = null;
        }
    }

    public static SingleTextDialog getInstance(EditCarCountDialogFragment.OnSureListener listneer,String content){
        if(instance == null){
            instance = new SingleTextDialog();
        }
        instance.setContent(content);
        instance.setOnSureListener(listneer);
        return instance;
    }

    @Override
    public void onClick(View v) {
        if(!ClickUtils.isFastDoubleClick()){
            // The dialog is dismissed before the listener runs, so the callback can open another
            // dialog without this one still showing.
            dismissAllowingStateLoss();
            if(onSureListener != null){
                onSureListener.change();
            }
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Before onCreateView the text view is null and only the field is stored; after it, the
        // visible text is updated at once.
        if(conten != null) conten.setText(content);
    }

    public EditCarCountDialogFragment.OnSureListener getOnSureListener() {
        return onSureListener;
    }

    public void setOnSureListener(EditCarCountDialogFragment.OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }
}
