/*
 * Draws a fuel gauge as a View: a red low-oil arc, a green arc, tick marks, the E, 1/2 and F
 * labels, and a needle. The needle angle currentAngle is set by setResidualOilVolume or by
 * dragging, and onDraw clamps it to the arc and turns it back into residualOilVolume. When a touch
 * is released a damped swing runs: handlerShake picks each target around the release angle, and a
 * Timer task steps the needle one degree every 20 ms toward it, then posts back on arrival. The
 * throttled invalidate does the redrawing, and ACTION_DOWN cancels any swing in progress.
 */
package com.ixlelor.anjiilp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlelor.anjiilp.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 油量仪表
 */
public class OilMeter extends View {

	/**
	 * 扫过角度
	 */
	private float sweepAngle = 160;
	/**
	 * 低油报警
	 */
	private float lowOilWarning = 0.2f;
	/**
	 * 刻度的数量
	 */
	private int scaleQuantity = 6;

	/**
	 * 尖端模式
	 */
	public static final int NEEDLE_MODE_SHARP_POINTED = 0;

	/**
	 * 指针模式（长条）
	 */
	public static final int NEEDLE_MODE_STRIP = 1;

	/**
	 * 指针模式
	 */
	private int needleMode = NEEDLE_MODE_SHARP_POINTED;

	/**
	 * 起始角度
	 */
	private float startAngle = 180 - sweepAngle / 2 + 90;

	/**
	 * 当前角度
	 */
	private float currentAngle = startAngle + 90;

	/**
	 * 指针旋转力量原始值
	 */
	private static final float STRENGTH_ORIGINAL = 5;

	/**
	 * 指针旋转力量减量
	 */
	private static final float STRENGTH_DECAY_UNIT = 1;

	/**
	 * 指针自动移动单位
	 */
	private static final float NEEDLE_AUTO_MOVE_UNIT = 1;

	/**
	 * 指针旋转力量
	 */
	private float strengthTemp;

	/**
	 * 圆弧图
	 */
	private RectF rectF;

	/**
	 * 笔
	 */
	private Paint paint;

	/**
	 * 路径
	 */
	private Path path;

	/**
	 * 描边宽度
	 */
	private static final float STROKE_WIDTH = 25;
	/**
	 * 刻度尺的主刻度长度
	 */
	private static final float SCALE_LENGTH_MAIN = 75;
	/**
	 * 刻度尺的刻度长度
	 */
	private static final float SCALE_LENGTH = 50;

	/**
	 * 刻度尺的粗细
	 */
	private static final float SCALE_WIDTH = 5;

	/**
	 * 文字大小
	 */
	private static final float TEXT_SIZE = 40;

	/**
	 * 标记 移动结束
	 */
	private static final int FLAG_MOVING_FINISHED = -999;
	
	/**
	 * 上次刷新时间
	 */
	private long lastRefreshTime;

	/**
	 * 指针移动速度
	 */
	private static final int NEEDLE_MOVING_PER_DEGREE_TIME = 20;

	/**
	 * 标签字
	 */
	private static final String EMPTY = "E";
	/**
	 * Drawn at the clockwise end of the arc and shifted left by its own measured width, so its
	 * right edge sits on the end point.
	 */
	private static final String FILL = "F";
	/**
	 * Centered horizontally under the top tick, with its baseline fixed at y = 175.
	 */
	private static final String HALF = "1/2";

	/**
	 * 剩余油量 0.0~1.0
	 */
	private float residualOilVolume;

	/**
	 * 上次X坐标
	 */
	private float Xper = -1;

	/**
	 * 上次Y坐标
	 */
	private float Yper = -1;

	/**
	 * 关闭油位搅动
	 */
	private boolean switchOffStir;

	/**
	 * 指针运动
	 */
	private TimerTask timerTask;

	/**
	 * 指针运动计时器
	 */
	private Timer timer;

	/**
	 * 当前指针运动
	 */
	private Moving moving;

	/**
	 * With no attributes, every field keeps its declared default: a 160° sweep, a 0.2 warning
	 * fraction, 6 ticks, and the needle at the empty end.
	 */
	public OilMeter(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		path = new Path();
		// 使用硬件层绘制
		setLayerType(View.LAYER_TYPE_HARDWARE, paint);
	}

	public OilMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		path = new Path();
		// 使用硬件层绘制
		setLayerType(View.LAYER_TYPE_HARDWARE, paint);

		// Values are read by position in the styleable array. sweepAngle and startAngle must be
		// set before setResidualOilVolume, because that conversion depends on sweepAngle.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OilMeter);
		sweepAngle = a.getFloat(0, 160);
		startAngle = 180 - sweepAngle / 2 + 90;
		needleMode = a.getInt(5, NEEDLE_MODE_SHARP_POINTED);
		lowOilWarning = a.getFloat(1, 0.2f);
		scaleQuantity = a.getInt(2, 6);
		// 刻度数量必须为偶数
		if (this.scaleQuantity % 2 != 0) {
			// Each half of the scale takes scaleQuantity / 2 rotation steps. With 5 raised to 6,
			// each side gets 3 steps of sweep/6, so the last tick lands exactly on the arc end.
			this.scaleQuantity += 1;
		}

		// 设置旋转角度
		residualOilVolume = a.getFloat(3, 0);
		// This sets only currentAngle. The residualOilVolume field is recomputed from that angle
		// on the next onDraw.
		setResidualOilVolume(residualOilVolume);
		// 关闭油位搅动
		switchOffStir = a.getBoolean(4, false);

		a.recycle();
	}

	public boolean isSwitchOffStir() {
		return switchOffStir;
	}

	/**
	 * While true, onTouchEvent skips every action but still returns true.
	 */
	public void setSwitchOffStir(boolean switchOffStir) {
		this.switchOffStir = switchOffStir;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Height covers the chord depth of the arc plus the stroke. With width 1000 and a 160°
		// sweep, 500 - 500·cos 80° + 25 ≈ 438, which the minimum below raises to 575.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 根据扫过角度计算高度
		int height = (int) (width / 2 - (width / 2) * Math.cos(Math.toRadians((sweepAngle / 2))) + STROKE_WIDTH);
		// 最小值为width/2+描边宽度+刻度长度
		if (height < width / 2 + STROKE_WIDTH + SCALE_LENGTH) {
			height = (int) (width / 2 + STROKE_WIDTH + SCALE_LENGTH);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The rectangle is a square based on the width, so the arc is centered at (w/2, w/2). That
		// is the same pivot used by every canvas rotation and by moveNeedle.
		rectF = new RectF(STROKE_WIDTH, STROKE_WIDTH, getWidth() - STROKE_WIDTH, getWidth() - STROKE_WIDTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 画圆弧线:低油报警
		paint.setColor(0xFFFF0000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKE_WIDTH);
		// startAngle is in drawArc's frame (0 at 3 o'clock, clockwise). With a 160° sweep the red
		// part starts at 190° and covers 0.2 × 160 = 32°, and the green part continues to 350°.
		canvas.drawArc(rectF, startAngle, lowOilWarning * sweepAngle, false, paint);

		// 画圆弧线:正常油量
		paint.setColor(0xFF009A24);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKE_WIDTH);
		// 画正常油量
		canvas.drawArc(rectF, startAngle + sweepAngle * lowOilWarning, (1 - lowOilWarning) * sweepAngle, false, paint);

		// 画刻度尺 1/2线
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(SCALE_WIDTH);
		// The center tick points straight up from the pivot. Ticks start at half the stroke depth
		// so they overlap the arc.
		canvas.drawLine(getWidth() / 2, STROKE_WIDTH / 2, getWidth() / 2, SCALE_LENGTH_MAIN + STROKE_WIDTH / 2, paint);
		// 右侧刻度
		for (int i = 0; i < this.scaleQuantity / 2; i++) {
			// Each step rotates by sweep/scaleQuantity. With 160° and 6 ticks, ticks fall at
			// 26.7°, 53.3° and 80°, and only the last one is long.
			canvas.rotate(sweepAngle / (this.scaleQuantity), getWidth() / 2, getWidth() / 2);
			// 末端刻度为长刻度
			if (i == this.scaleQuantity / 2 - 1) {
				canvas.drawLine(getWidth() / 2, STROKE_WIDTH / 2, getWidth() / 2, SCALE_LENGTH_MAIN + STROKE_WIDTH / 2, paint);
			} else {
				canvas.drawLine(getWidth() / 2, STROKE_WIDTH / 2, getWidth() / 2, STROKE_WIDTH / 2 + SCALE_LENGTH, paint);
			}
		}
		// 左侧刻度
		canvas.rotate(-sweepAngle / 2, getWidth() / 2, getWidth() / 2);// 旋转到起始角度
		// The line before this one has already turned the canvas back to 12 o'clock. This loop
		// then mirrors the right side counter-clockwise.
		for (int i = 0; i < this.scaleQuantity / 2; i++) {
			canvas.rotate(-sweepAngle / (this.scaleQuantity), getWidth() / 2, getWidth() / 2);
			// 结束刻度
			if (i == this.scaleQuantity / 2 - 1) {
				canvas.drawLine(getWidth() / 2, STROKE_WIDTH / 2, getWidth() / 2, SCALE_LENGTH_MAIN + STROKE_WIDTH / 2, paint);
			} else {
				canvas.drawLine(getWidth() / 2, STROKE_WIDTH / 2, getWidth() / 2, STROKE_WIDTH / 2 + SCALE_LENGTH, paint);
			}
		}
		// The total rotation is now back to zero, so the label and needle code starts from an
		// unrotated canvas.
		canvas.rotate(sweepAngle / 2, getWidth() / 2, getWidth() / 2);// 旋回0角度

		// 画刻度文字
		paint.setTextSize(TEXT_SIZE);
		paint.setColor(Color.BLACK);
		float temp = paint.measureText(HALF);
		canvas.drawText(HALF, (getWidth() - temp) / 2, 175, paint);

		// 角度不大于180度时
		float textPositionRadius = getWidth() / 2 - 150;
		if (sweepAngle <= 180) {
			paint.setColor(Color.RED);
			// E sits on a circle of radius w/2 - 150 at sweep/2 left of vertical: x = c - r·sin, y
			// = c - r·cos, with c = w/2.
			canvas.drawText(EMPTY, (float) (getWidth() / 2 - (textPositionRadius) * Math.sin(Math.toRadians(sweepAngle / 2))), (float) (getWidth() / 2 - (textPositionRadius) * Math.cos(Math.toRadians(sweepAngle / 2))), paint);
			temp = paint.measureText(FILL);
			paint.setColor(Color.BLACK);
			canvas.drawText(FILL, (float) (getWidth() / 2 + (textPositionRadius) * Math.sin(Math.toRadians(sweepAngle / 2)) - temp), (float) (getWidth() / 2 - (textPositionRadius) * Math.cos(Math.toRadians(sweepAngle / 2))), paint);
		}

		// 大于180度时
		else if (sweepAngle > 180) {
			paint.setColor(Color.RED);
			canvas.drawText(EMPTY, (float) (getWidth() / 2 - (textPositionRadius) * Math.sin(Math.toRadians(sweepAngle / 2))), (float) (getWidth() / 2 - (textPositionRadius) * Math.cos(Math.toRadians(sweepAngle / 2))), paint);
			temp = paint.measureText(FILL);
			paint.setColor(Color.BLACK);
			canvas.drawText(FILL, (float) (getWidth() / 2 + (textPositionRadius) * Math.sin(Math.toRadians(sweepAngle / 2)) - temp), (float) (getWidth() / 2 - (textPositionRadius) * Math.cos(Math.toRadians(sweepAngle / 2))), paint);
		}

		// 当角度小于起始角度+90度，大于180度，重置currentAngle到起始角度+90度
		if (currentAngle % 360 < startAngle + 90 && currentAngle % 360 > 180) {
			// The needle frame is drawArc's frame plus 90°, so 0 is 12 o'clock, clockwise.
			// startAngle + 90 = 360 - sweep/2 is the empty end. With a 160° sweep, angles in (180,
			// 280) snap to 280 and angles in (80, 180) snap to 80.
			currentAngle = startAngle + 90;
		} else if (currentAngle % 360 > (sweepAngle / 2) && currentAngle % 360 < 180) {
			// 当角度大于终末角度且小于180度，重置currentAngle到终末角度
			currentAngle = sweepAngle / 2;
		}
		// This rotation is not undone. The needle and hub below are drawn pointing straight up and
		// come out at currentAngle.
		canvas.rotate(currentAngle, getWidth() / 2, getWidth() / 2);

		// 画指针
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		if (needleMode == NEEDLE_MODE_SHARP_POINTED) {
			// 画三角形
			path.reset();
			path.moveTo(getWidth() / 2 - 10, getWidth() / 2 + 50);
			// The tip reaches y = 75 and the 20 px base sits 50 px below the pivot. The strip mode
			// draws the same span as a line.
			path.lineTo(getWidth() / 2, SCALE_LENGTH_MAIN);
			path.lineTo(getWidth() / 2 + 10, getWidth() / 2 + 50);
			path.close();
			canvas.drawPath(path, paint);
		} else {
			// 画长条
			canvas.drawLine(getWidth() / 2, getWidth() / 2 + 50, getWidth() / 2, SCALE_LENGTH_MAIN, paint);
		}
		// 指针中心
		paint.setColor(0xFF3B3B3B);
		canvas.drawCircle(getWidth() / 2, getWidth() / 2, 30, paint);

		if (currentAngle <= 180 && currentAngle > 0) {
			// Right side: 80° with a 160° sweep gives (50 + 50) / 100 = 1.0. Left side, next
			// branch: 280° gives (175 - 225 + 50) / 100 = 0.
			residualOilVolume = (50 + (currentAngle * 100f / sweepAngle)) / 100;
		} else if (currentAngle > 180 && currentAngle < 360) {
			residualOilVolume = ((currentAngle * 100f / sweepAngle) - 36000f / sweepAngle + 50) / 100;
		} else {
			// Exactly 0°, and also any angle at or past 360 or not above 0, reads as half full.
			residualOilVolume = 0.5f;
		}
	}

	/**
	 * 有限制的刷新
	 */
	@Override
	public void invalidate() {
		// At most one redraw per 20 ms. A call inside that window is deferred, so the last state is drawn.
		if (System.currentTimeMillis() - lastRefreshTime > NEEDLE_MOVING_PER_DEGREE_TIME) {
			lastRefreshTime = System.currentTimeMillis();
			super.invalidate();
		} else {
			// Dropping the queued message keeps at most one deferred refresh pending.
			handlerRefreshView.removeMessages(0);
			handlerRefreshView.sendEmptyMessageDelayed(0, NEEDLE_MOVING_PER_DEGREE_TIME);
		}
	}

	/**
	 * A Handler built without a Looper runs on the thread that created the view. The timer thread
	 * posts here so that redraws happen on this thread.
	 */
	private Handler handlerRefreshView = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			invalidate();
		};
	};

	/**
	 * Handles both the first swing message from ACTION_UP and every FLAG_MOVING_FINISHED arrival
	 * from the timer task, then schedules the next leg.
	 */
	private Handler handlerShake = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 取消动画
			cancelAnimation();
			// The field must be replaced before scheduling, because the timer task reads the
			// moving field rather than a captured copy.
			moving = (Moving) msg.obj;
			float next = moving.getGoTo();
			// 设置下一个目标点
			if (next == FLAG_MOVING_FINISHED) {
				// The swing overshoots to the opposite side of aimAngle by the current strength.
				// Once strength drops below one degree, the needle settles exactly on aimAngle.
				if (aimAngle - currentAngle < 0 && Math.abs(aimAngle - currentAngle) > 0 && strengthTemp >= NEEDLE_AUTO_MOVE_UNIT) {
					next = aimAngle - strengthTemp;
				} else if (aimAngle - currentAngle > 0 && Math.abs(aimAngle - currentAngle) > 0 && strengthTemp >= NEEDLE_AUTO_MOVE_UNIT) {
					next = aimAngle + strengthTemp;
				} else {
					// 停止摆动
					currentAngle = aimAngle;
					invalidate();
					return;
				}
			}

			moving.setNow(currentAngle);
			moving.setGoTo(next);

			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			// A cancelled Timer cannot schedule new tasks, so each leg of the swing gets a fresh
			// Timer.
			timer = new Timer();
			timerTask = generateTimeTask(timerTask);
			timer.schedule(timerTask, 0, NEEDLE_MOVING_PER_DEGREE_TIME);
			// Trace for a rightward release at 30°: the needle visits 35, 26, 33, 28, 31 while
			// strength drops 4, 3, 2, 1, 0, and then it stops at 30.
			strengthTemp -= STRENGTH_DECAY_UNIT;
		};

	};

	/**
	 * This is the rest angle of the swing, taken from currentAngle on ACTION_UP.
	 */
	private float aimAngle;

	/**
	 * 触摸处理
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true even when stirring is off keeps the gesture's MOVE and UP events coming
		// to this view.
		if (!switchOffStir) {// 未关闭搅油时
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				// A new touch stops any swing so it cannot overwrite the angle being dragged.
				cancelAnimation();
				float x1 = event.getX();
				float y1 = event.getY();
				moveNeedle(x1, y1);
				Xper = event.getX();
				Yper = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float x2 = event.getX();
				float y2 = event.getY();
				moveNeedle(x2, y2);
				if (event.getHistorySize() > 0) {// 历史数
					// Historical index 0 is the oldest sample batched into this move. Xper
					// therefore trails the current x, which gives ACTION_UP a direction to compare
					// against.
					Xper = event.getHistoricalX(0);
					Yper = event.getHistoricalY(0);
				} else {
					// 重设历史数据
					Xper = event.getX();
					Yper = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:// 抬起
				aimAngle = currentAngle;

				strengthTemp = STRENGTH_ORIGINAL;
				Moving moving;
				// A release to the right of the trailing x starts the swing clockwise by 5°, a
				// release to the left starts it counter-clockwise, and no change starts a
				// zero-length swing that stops at once.
				if (Xper - event.getX() < 0) {// 正向动
					moving = new Moving(currentAngle, currentAngle + strengthTemp);
				} else if (Xper - event.getX() > 0) {// 反向动
					moving = new Moving(currentAngle, currentAngle - strengthTemp);
				} else {
					// 未移动
					moving = new Moving(currentAngle, currentAngle);
				}
				Message message = handlerShake.obtainMessage();
				message.obj = moving;
				handlerShake.sendMessage(message);
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * 移动指针
	 * 
	 * @param x2 触摸点X
	 * @param y2 触摸点Y
	 */
	private void moveNeedle(float x2, float y2) {
		// The touch point is converted to a needle angle around (w/2, w/2), with 0 at 12 o'clock,
		// clockwise, one branch per quadrant. Touching the exact center matches no branch and
		// leaves the angle unchanged.
		if (x2 <= getWidth() / 2 && y2 < getWidth() / 2) {
			float temp0 = (getWidth() / 2 - x2) / (getWidth() / 2 - y2);
			float temp1 = (float) Math.atan(temp0);
			float temp2 = (float) Math.toDegrees(temp1);
			// Example: a point up and to the left at 45° gives atan(1) = 45, so the angle is 315.
			currentAngle = (float) (360 - Math.toDegrees(temp1));
			currentAngle = currentAngle % 360;
		} else if (x2 > getWidth() / 2 && y2 <= getWidth() / 2) {
			float temp0 = (x2 - getWidth() / 2) / (getWidth() / 2 - y2);
			float temp1 = (float) Math.atan(temp0);
			float temp2 = (float) Math.toDegrees(temp1);
			currentAngle = (float) Math.toDegrees(temp1);
			currentAngle = Math.abs(currentAngle % 360);
		} else if (x2 >= getWidth() / 2 && y2 > getWidth() / 2) {
			float temp0 = (y2 - getWidth() / 2) / (x2 - getWidth() / 2);
			float temp1 = (float) Math.atan(temp0);
			float temp2 = (float) Math.toDegrees(temp1);
			currentAngle = (float) Math.toDegrees(temp1);
			// When x equals the center, the ratio is +Infinity, atan gives 90°, and the angle
			// becomes 180 (straight down).
			currentAngle = Math.abs(currentAngle % 360) + 90;
		} else if (x2 < getWidth() / 2 && y2 >= getWidth() / 2) {
			float temp0 = (getWidth() / 2 - x2) / (y2 - getWidth() / 2);
			float temp1 = (float) Math.atan(temp0);
			float temp2 = (float) Math.toDegrees(temp1);
			currentAngle = (float) Math.toDegrees(temp1);
			// When y equals the center, the ratio is +Infinity, so the angle becomes 270 (pointing
			// left).
			currentAngle = Math.abs(currentAngle % 360) + 180;
		}
		invalidate();
	}

	/**
	 * 取消动画
	 */
	private void cancelAnimation() {
		// obtainMessage().what is 0, the same what as every message sent to handlerShake, so all
		// pending swing messages are removed.
		handlerShake.removeMessages(handlerShake.obtainMessage().what);
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * 产生时序任务
	 * 
	 * @param timerTask 旧任务,会被取消
	 * @return 新任务
	 */
	private TimerTask generateTimeTask(TimerTask timerTask) {
		if (timerTask != null) {
			timerTask.cancel();
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// currentAngle是否到goTo
				if (Math.abs((currentAngle % 360) - (moving.getGoTo() % 360)) < NEEDLE_AUTO_MOVE_UNIT) {
					Message message = handlerShake.obtainMessage();
					message.obj = new Moving(currentAngle, FLAG_MOVING_FINISHED);
					handlerShake.sendMessage(message);
				} else {
					// Direction comes from the unwrapped now and goTo, which may lie just past 360 or below 0.
					if (moving.getNow() - moving.getGoTo() < 0) {
						// The needle moves one degree from the stored now value, and now is
						// updated afterwards, so each tick advances by exactly one unit.
						currentAngle = moving.getNow() + NEEDLE_AUTO_MOVE_UNIT;
					} else {
						currentAngle = moving.getNow() - NEEDLE_AUTO_MOVE_UNIT;
					}
					// currentAngle is written on the timer thread, but the redraw request is
					// posted to the view's handler.
					handlerRefreshView.sendEmptyMessage(0);
					moving.setNow(currentAngle);
				}
			}
		};
		return timerTask;
	}

	/**
	 * 是否关闭油量搅动
	 * 
	 * @param switchOffStir
	 *            true 关闭
	 */
	public void switchOffStir(boolean switchOffStir) {
		this.switchOffStir = switchOffStir;
	}

	/**
	 * 获取剩余油量 0.0~1.0
	 */
	public float getResidualOilVolume() {
		// Returns the value last computed in onDraw from the needle angle, not necessarily the
		// value last passed to the setter.
		return residualOilVolume;
	}

	/**
	 * 设置剩余油量 0.0~1.0
	 */
	public void setResidualOilVolume(float residualOilVolume) {
		// 设置旋转角度
		if (residualOilVolume <= 1f && residualOilVolume > 0.5) {
			// Example: 0.75 with a 160° sweep gives 0.25 × 160 = 40° right of top.
			currentAngle = ((residualOilVolume * 100 - 50) / 100) * sweepAngle;
		} else if (residualOilVolume >= 0f && residualOilVolume < 0.5) {
			// Example: 0 gives 360 - 80 = 280, the empty end, and 0.25 gives 320.
			currentAngle = (100 * 360 + (residualOilVolume * 100 - 50) * sweepAngle) / 100;
		} else {
			// Exactly 0.5, and any value above 1 or below 0, puts the needle straight up.
			currentAngle = 0;
		}
		invalidate();
	}

	/**
	 * 设置扫过角度
	 */
	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
		// Neither this setter nor the others below redraw, so the change shows on the next draw.
		startAngle = 180 - sweepAngle / 2 + 90;
	}

	/**
	 * 设置低油警告
	 */
	public void setLowOilWarning(float lowOilWarning) {
		this.lowOilWarning = lowOilWarning;
	}

	/**
	 * 设置刻度数量
	 */
	public void setScaleQuantity(int scaleQuantity) {
		// Unlike the constructor, this does not round an odd count up.
		this.scaleQuantity = scaleQuantity;
	}

	/**
	 * 设置指针模式
	 */
	public void setNeedleMode(int needleMode) {
		this.needleMode = needleMode;
	}

	/**
	 * Holds one leg of the swing: the angle stepped so far and the target. goTo may hold
	 * FLAG_MOVING_FINISHED to signal arrival.
	 */
	class Moving {
		public Moving(float now, float goTo) {
			this.now = now;
			this.goTo = goTo;
		}

		/**
		 * 目标角度
		 */
		private float goTo;

		/**
		 * 当前角度
		 */
		private float now;

		public float getGoTo() {
			return goTo;
		}

		public void setGoTo(float goTo) {
			this.goTo = goTo;
		}

		public float getNow() {
			return now;
		}

		public void setNow(float now) {
			this.now = now;
		}

	}
}
