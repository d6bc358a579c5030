/*
 * An image view used as a loading indicator. Loading shows it and spins it with the rotating
 * animation at constant speed, ignoring its argument. FinishLoading stops the spin, removes the
 * view from layout and shows the tips as a short toast.
 */
package com.ixlelor.anjiilpcommon.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlelor.anjiilpcommon.R;

public class ImageLoadingView extends ImageView implements ILoadingView {
	private RotateAnimation refreshingAnimation;

	public ImageLoadingView(Context context) {
		super(context);
		initView(context);
	}

	public ImageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ImageLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.rotating);
		// 添加匀速转动动画
		LinearInterpolator lir = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lir);
	}

	@Override
	public void Loading(CharSequence args) {
		setVisibility(View.VISIBLE);
		startAnimation(refreshingAnimation);
	}

	@Override
	public void FinishLoading(int id, CharSequence tips) {
		clearAnimation();
		setVisibility(View.GONE);
		// No toast for id 6 or for empty tips; any other id with text, such as -1, shows it.
		if (id!=6&&!TextUtils.isEmpty(tips))
			Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();//提示错误信息
	}
}
