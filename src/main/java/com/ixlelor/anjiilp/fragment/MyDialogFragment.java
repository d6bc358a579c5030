/*
 * A dialog with a title, optional content and up to three controls: left, right and close. Each
 * control runs its optional listener and then dismisses the dialog. Text, listeners and hide flags
 * come from the constructors and setHidenClose, and they are applied once when onCreateView
 * inflates pay_complete. The dialog ignores outside touches and the back key, so only these
 * controls close it. Clicks that ClickUtils reports as fast repeats are dropped.
 */
package com.ixlelor.anjiilp.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.wxapi.WXPayEntryActivity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

public class MyDialogFragment extends DialogFragment implements View.OnClickListener{
	private TextView titleTv;
	private TextView contentTv;
	private Button leftBtn;
	private Button rightBtn;
	private ImageView close;
	private String mTitle;
	private String mContent;
	private String mLeftBtnName;
	private String mRightBtnName;
	private OnDialogListener mOnDialogListenerLeft;
	private OnDialogListener mOnDialogListenerRight;
	private OnDialogListener mOnDialogListenerClose;
	private View mView;
	private WXPayEntryActivity.MyOnKeyDownListener myOnKeyDownListener;
	private static MyDialogFragment instance;
	private boolean hidenLeft = false;
	private boolean hidenRight = false;
	private boolean hidenClose = false;

	/**
	 * The framework needs a public no-argument constructor to recreate a fragment. A dialog built
	 * this way has null text and no listeners, because the other constructors store values only in
	 * fields.
	 */
	public MyDialogFragment(){
	}

	/**
	 * Two-button form: content stays null, so the content view is hidden, and the close control
	 * shows unless setHidenClose(true) was called.
	 */
	@SuppressLint("ValidFragment")
	public MyDialogFragment(String title,String LeftBtnName,String RightBtnName,OnDialogListener onDialogListenerLeft,OnDialogListener onDialogListenerRight){
		this.mTitle = title;
		this.mLeftBtnName = LeftBtnName;
		this.mRightBtnName = RightBtnName;
		this.mOnDialogListenerLeft = onDialogListenerLeft;
		this.mOnDialogListenerRight = onDialogListenerRight;
	}

	@SuppressLint("ValidFragment")
	public MyDialogFragment(String title,String content,String LeftBtnName,String RightBtnName,OnDialogListener onDialogListenerLeft,OnDialogListener onDialogListenerRight,OnDialogListener onDialogListenerClose,boolean hidenLeft,boolean hidenRight){
		this.mTitle = title;
		this.mContent = content;
		this.mLeftBtnName = LeftBtnName;
		this.mRightBtnName = RightBtnName;
		this.mOnDialogListenerLeft = onDialogListenerLeft;
		this.mOnDialogListenerRight = onDialogListenerRight;
		this.mOnDialogListenerClose = onDialogListenerClose;
		this.hidenLeft = hidenLeft;
		this.hidenRight = hidenRight;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs first. The
		// transparent background lets the layout's own shape show.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.getDialog().setCanceledOnTouchOutside(false);
		// Returning true for the back key consumes both its down and up events, so back never
		// dismisses. Other keys return false and pass through.
		this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});
		mView = inflater.inflate(R.layout.pay_complete, container);
		close = (ImageView)mView.findViewById(R.id.close);
		leftBtn = (Button)mView.findViewById(R.id.left);
		rightBtn = (Button)mView.findViewById(R.id.right);

		titleTv = (TextView)mView.findViewById(R.id.title);
		contentTv = (TextView)mView.findViewById(R.id.content);
		leftBtn.setText(mLeftBtnName);
		rightBtn.setText(mRightBtnName);
		
		// Hidden left and right buttons use GONE, which frees their space.
		if (hidenLeft){
			leftBtn.setVisibility(View.GONE);
		}else{
			leftBtn.setVisibility(View.VISIBLE);
		}
		// The close control uses INVISIBLE instead, which keeps its space in the layout.
		// hidenClose is read only here, so it must be set before the view is created.
		if (isHidenClose()){
			close.setVisibility(View.INVISIBLE);
		}else{
			close.setVisibility(View.VISIBLE);
		}
		if (hidenRight){
			rightBtn.setVisibility(View.GONE);
		}else{
			rightBtn.setVisibility(View.VISIBLE);
		}
		titleTv.setText(mTitle);
		// A null or empty content string hides the content view completely.
		if (!TextUtils.isEmpty(mContent)){
			contentTv.setVisibility(View.VISIBLE);
			contentTv.setText(mContent);
		}else{
			contentTv.setVisibility(View.GONE);
		}

		close.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		return mView;
	}

	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		super.show(fragmentManager, tag);
	}

	@Override
	public void onClick(View v) {
		// The listener runs before the dismiss. dismissAllowingStateLoss lets the dismiss go
		// through even after the host's state has been saved.
		if (!ClickUtils.isFastDoubleClick()){
			switch (v.getId()) {
				case R.id.close:
					if (mOnDialogListenerClose!=null){
						mOnDialogListenerClose.onDialogListener();
					}
					dismissAllowingStateLoss();
					break;
				case R.id.left:
					if (mOnDialogListenerLeft != null){
						mOnDialogListenerLeft.onDialogListener();
					}
					dismissAllowingStateLoss();
					break;
				case R.id.right:
					if (mOnDialogListenerRight != null){
						mOnDialogListenerRight.onDialogListener();
					}
					dismissAllowingStateLoss();
					break;
			}
		}
	}
	
	/**
	 * Takes no arguments; each control has its own listener instance, and a null listener just
	 * means dismiss-only.
	 */
	public interface OnDialogListener{
		public void onDialogListener();
	}

	public WXPayEntryActivity.MyOnKeyDownListener getMyOnKeyDownListener() {
		return myOnKeyDownListener;
	}

	public void setMyOnKeyDownListener(WXPayEntryActivity.MyOnKeyDownListener myOnKeyDownListener) {
		this.myOnKeyDownListener = myOnKeyDownListener;
	}

	public boolean isHidenClose() {
		return hidenClose;
	}

	public void setHidenClose(boolean hidenClose) {
		this.hidenClose = hidenClose;
	}
}
