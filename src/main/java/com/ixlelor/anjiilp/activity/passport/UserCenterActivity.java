/*
 * Shows the account hub: a masked phone number as the title, a membership badge, order-count
 * badges, an unread-message icon and rows that open other screens. onCreate binds views and click
 * listeners first. When PassportClientBase holds an identity, onCreate then draws the badge and
 * the message icon. onResume re-reads the identity and also fetches fresh user data and order
 * counts over HttpManager. The field identity is shared state read by transIdentity and getPhone,
 * so it must be assigned before they run. Network callbacks are delivered on the main thread and
 * write straight into the views, while clicks go through onClick except the complaint row, which
 * xUtils routes to dealClick.
 */
package com.ixlelor.anjiilp.activity.passport;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.ApplicationMerchantActivity;
import com.ixlelor.anjiilp.activity.CommonInformationV2Activity;
import com.ixlelor.anjiilp.activity.ComplaintActivity;
import com.ixlelor.anjiilp.activity.CouponActivity;
import com.ixlelor.anjiilp.activity.ExtraMoneyAndRefundV2Activity;
import com.ixlelor.anjiilp.activity.MyBillActivity;
import com.ixlelor.anjiilp.activity.MyMessageActivity;
import com.ixlelor.anjiilp.activity.OrderV2Activity;
import com.ixlelor.anjiilp.activity.PayOrderList;
import com.ixlelor.anjiilp.activity.PersonalInfoActivity;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.Message;
import com.ixlelor.anjiilp.models.OrderNum;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.view.ActionBarLayout;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.passport.UserIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * initViewParams looks up every view by id in the layout named here, so each id it uses must exist
 * in that layout or the following setOnClickListener call fails on a null view.
 */
@ContentView(value = R.layout.activity_user_center2)
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Plain view that transIdentity hides and shows together with llMyWallet.
     */
    View viewMyWallet;
    ActionBarLayout actionbar;
    TextView tv_info, tv_userFlag;
    private LinearLayout llMyWallet;
    ImageView actionbar_menu_icon;
    Button btn_login;
    @ViewInject(R.id.complaint_ll)
    private LinearLayout complaintLl;

    /**
     * Labels and their _num badges come in pairs: the label opens an order tab on click, and the
     * badge shows the count written by initData.
     */
    private TextView tv_waitpay;
    private TextView tv_waitpay_num;
    private TextView tv_track, tv_track_num;
    private TextView tv_waitcollect, tv_waitcollect_num;
    private TextView tv_waitcomment, tv_waitcomment_num;
    private LinearLayout ll_myorder, ll_personalInfo, ll_mymessage, ll_commonInfo, ll_becomebunseniss, ll_settings;
    private LinearLayout ll_allOrders;
    private TextView tv_refund, tv_waitsend, tv_waitsend_num;
    /**
     * Current login, or null when signed out; onCreate and onResume reload it from
     * PassportClientBase, and transIdentity assumes it is non-null.
     */
    PassportIdentity identity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identity = PassportClientBase.GetCurrentPassportIdentity(mContext);
        // Views and listeners are set up whether or not anyone is logged in, so the login button
        // and settings row work for signed-out users too.
        initViewParams();
        // Only the user-dependent parts wait for a login. Android runs onResume right after
        // onCreate, so on first show initLayout runs twice and transIdentity runs again when
        // getUserInfo finishes.
        if (identity != null) {
            transIdentity();
            initLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so a login or logout done in another screen shows up when the
        // user comes back.
        identity = PassportClientBase.GetCurrentPassportIdentity(mContext);
        // getPhone runs before the null check because it handles both states, including showing
        // either the login button or the membership flag.
        actionbar.setTitle(this, getPhone());
        if (identity != null) {
            // Both requests are asynchronous; initLayout below runs at once with the stored unread
            // messages and does not wait for them.
            getUserInfo();
            initData();
            initLayout();
        }
    }

    /**
     * Fetches the latest user profile with the stored access token, writes it back into the
     * passport identity, then redraws the membership badge. The token is read from
     * GetCurrentPassportIdentity without a null check, so callers must only call this while
     * someone is logged in.
     */
    private void getUserInfo() {
        // The request runs on an io thread, and observeOn moves the callbacks to the main thread,
        // which the view updates in transIdentity and initData need.
        HttpManager.getApiStoresSingleton()
                .getUserIdentity(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<UserIdentity>>(mContext, false) {
                    @Override
                    public void onSuccess(MyResult<UserIdentity> userIdentityMyResult) {
                        // A fresh identity is read here rather than the field; the new
                        // UserIdentity is set on it and saved back through
                        // SetCurrentPassportIdentity.
                        PassportIdentity identity;
                        identity = PassportClientBase.GetCurrentPassportIdentity(mContext);
                        identity.setUser(userIdentityMyResult.getData());
                        PassportClientBase.SetCurrentPassportIdentity(mContext, identity);
                    }

                    // Server-side errors and transport failures are ignored, so the stored user
                    // stays as it was.
                    @Override
                    public void onError(MyResult<UserIdentity> userIdentityMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    // transIdentity reads the field identity assigned in onResume, not the local
                    // one updated in onSuccess.
                    @Override
                    public void onFinish() {
                        transIdentity();
                    }
                });
    }


    /**
     * Loads the five order counts for the badges with the current access token and, like
     * getUserInfo, expects a logged-in user. Example: waitForPayNum 3 and transportTrackingNum 0
     * show "3" on tv_waitpay_num and hide tv_track_num.
     */
    @Override
    protected void initData() {
        HttpManager.getApiStoresSingleton()
                .getOrdersAmount(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<OrderNum>>(mContext, false) {
                    @Override
                    public void onSuccess(MyResult<OrderNum> orderNumMyResult) {
                        OrderNum orderNum = orderNumMyResult.getData();
                        // A positive count makes a badge visible with the number, and a zero
                        // count hides it. Null data leaves every badge as it was.
                        if (orderNum != null) {
                            // Each counter maps to one badge: waitForPayNum to tv_waitpay_num,
                            // transportTrackingNum to tv_track_num, waitForReceivecarForDriverNum
                            // to tv_waitcollect_num, waitForEvaluateForDriverNum to
                            // tv_waitcomment_num and waitForSendcarForDriverNum to
                            // tv_waitsend_num.
                            if (orderNum.waitForPayNum > 0) {
                                tv_waitpay_num.setVisibility(View.VISIBLE);
                                // String.valueOf is needed because setText with an int is taken as
                                // a string resource id.
                                tv_waitpay_num.setText(String.valueOf(orderNum.waitForPayNum));
                            } else {
                                tv_waitpay_num.setVisibility(View.GONE);
                            }
                            if (orderNum.transportTrackingNum > 0) {
                                tv_track_num.setVisibility(View.VISIBLE);
                                tv_track_num.setText(String.valueOf(orderNum.transportTrackingNum));
                            } else {
                                tv_track_num.setVisibility(View.GONE);
                            }
                            if (orderNum.waitForReceivecarForDriverNum > 0) {
                                tv_waitcollect_num.setVisibility(View.VISIBLE);
                                tv_waitcollect_num.setText(String.valueOf(orderNum.waitForReceivecarForDriverNum));
                            } else {
                                tv_waitcollect_num.setVisibility(View.GONE);
                            }
                            if (orderNum.waitForEvaluateForDriverNum > 0) {
                                tv_waitcomment_num.setVisibility(View.VISIBLE);
                                tv_waitcomment_num.setText(String.valueOf(orderNum.waitForEvaluateForDriverNum));
                            } else {
                                tv_waitcomment_num.setVisibility(View.GONE);
                            }
                            if (orderNum.waitForSendcarForDriverNum > 0) {
                                tv_waitsend_num.setVisibility(View.VISIBLE);
                                tv_waitsend_num.setText(String.valueOf(orderNum.waitForSendcarForDriverNum));
                            } else {
                                tv_waitsend_num.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Errors and failures leave the badges showing their previous values.
                    @Override
                    public void onError(MyResult<OrderNum> orderNumMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Looks up every view and registers this activity as the click listener; onClick then
     * dispatches by view id.
     */
    @Override
    protected void initViewParams() {
        viewMyWallet = findViewById(R.id.viewMyWallet);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_userFlag = (TextView) findViewById(R.id.tv_userFlag);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar_layout);
        actionbar.setTransparent(this);

        actionbar_menu_icon = (ImageView) findViewById(R.id.actionbar_menu_icon);
        // Default icon. initLayout swaps it for msg_new when unread messages exist, but it only
        // runs while logged in, so signed-out users keep this one.
        actionbar_menu_icon.setImageResource(R.drawable.msg);
        actionbar_menu_icon.setOnClickListener(this);
        tv_info = (TextView) findViewById(R.id.tv_info);

        tv_waitpay = (TextView) findViewById(R.id.tv_waitpay);
        tv_waitcollect = (TextView) findViewById(R.id.tv_waitcollect);
        tv_waitcomment = (TextView) findViewById(R.id.tv_waitcomment);
        tv_track = (TextView) findViewById(R.id.tv_track);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        ll_myorder = (LinearLayout) findViewById(R.id.ll_myorder);
        tv_waitsend = (TextView) findViewById(R.id.tv_waitsend);

        tv_waitpay_num = (TextView) findViewById(R.id.tv_waitpay_num);
        tv_track_num = (TextView) findViewById(R.id.tv_track_num);
        tv_waitcollect_num = (TextView) findViewById(R.id.tv_waitcollect_num);
        tv_waitcomment_num = (TextView) findViewById(R.id.tv_waitcomment_num);
        tv_waitsend_num = (TextView) findViewById(R.id.tv_waitsend_num);


        ll_mymessage = (LinearLayout) findViewById(R.id.ll_mymessage);
        ll_commonInfo = (LinearLayout) findViewById(R.id.ll_commonInfo);
        ll_becomebunseniss = (LinearLayout) findViewById(R.id.ll_becomebunseniss);
        ll_settings = (LinearLayout) findViewById(R.id.ll_settings);
        ll_allOrders = (LinearLayout) findViewById(R.id.ll_allOrders);
        ll_personalInfo = (LinearLayout) findViewById(R.id.ll_personalInfo);
        llMyWallet = (LinearLayout) findViewById(R.id.llMyWallet);


        // Each id registered here needs a case in onClick; without one the switch matches nothing
        // and the click is ignored.
        llMyWallet.setOnClickListener(this);
        ll_allOrders.setOnClickListener(this);
        ll_personalInfo.setOnClickListener(this);
        tv_waitpay.setOnClickListener(this);
        tv_refund.setOnClickListener(this);
        tv_waitcollect.setOnClickListener(this);
        tv_waitcomment.setOnClickListener(this);
        tv_track.setOnClickListener(this);
        tv_waitsend.setOnClickListener(this);

        ll_becomebunseniss.setOnClickListener(this);
        ll_commonInfo.setOnClickListener(this);
        ll_mymessage.setOnClickListener(this);
        ll_myorder.setOnClickListener(this);
        ll_settings.setOnClickListener(this);

        btn_login.setOnClickListener(this);
    }

    /**
     * Draws the account-type UI from identity.getUser(): a positive companyId marks a merchant,
     * and zero or less marks an individual member. Requires identity to be non-null.
     */
    private void transIdentity() {
        if (identity.getUser().getCompanyId() > 0) {
            // Merchants lose the become-a-business row and both wallet views. The else branch
            // shows them again, since the account can change between resumes.
            ll_becomebunseniss.setVisibility(View.GONE);
            llMyWallet.setVisibility(View.GONE);
            viewMyWallet.setVisibility(View.GONE);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_member_dealer);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first; without bounds the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_userFlag.setText("商户会员");
            tv_userFlag.setCompoundDrawables(drawable, null, null, null);

            tv_info.setText(getString(R.string.dealer_info));
            Drawable drawable1 = ContextCompat.getDrawable(mContext, R.drawable.icon_14);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv_info.setCompoundDrawables(drawable1, null, null, null);
        } else {
            ll_becomebunseniss.setVisibility(View.VISIBLE);
            llMyWallet.setVisibility(View.VISIBLE);
            viewMyWallet.setVisibility(View.VISIBLE);
            try {
                // The server's level name is compared with string resources. Gold_member,
                // Platinum_member and Diamond_member get the member_level2 to member_level4 icons,
                // and the name itself becomes the text.
                if (mContext.getString(R.string.Gold_member).equals(identity.getUser().getUserLevelName())) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.member_level2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_userFlag.setText(identity.getUser().getUserLevelName());
                    tv_userFlag.setCompoundDrawables(drawable, null, null, null);
                } else if (mContext.getString(R.string.Platinum_member).equals(identity.getUser().getUserLevelName())) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.member_level3);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_userFlag.setText(identity.getUser().getUserLevelName());
                    tv_userFlag.setCompoundDrawables(drawable, null, null, null);
                } else if (mContext.getString(R.string.Diamond_member).equals(identity.getUser().getUserLevelName())) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.member_level4);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_userFlag.setText(identity.getUser().getUserLevelName());
                    tv_userFlag.setCompoundDrawables(drawable, null, null, null);
                } else {
                    // Any other level name uses the member_level1 icon. An empty or null name
                    // falls back to the Ordinary_member text; otherwise the server's name is shown
                    // as is, so an unknown level "X" shows "X" beside the level1 icon.
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.member_level1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    if (TextUtils.isEmpty(identity.getUser().getUserLevelName())) {
                        tv_userFlag.setText(mContext.getString(R.string.Ordinary_member));
                    } else {
                        tv_userFlag.setText(identity.getUser().getUserLevelName());
                    }
                    tv_userFlag.setCompoundDrawables(drawable, null, null, null);
                }
            } catch (Exception e) {
                // Any exception while choosing the level falls back to the member_level1 icon and
                // the Ordinary_member text instead of leaving the badge unset.
                e.printStackTrace();
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.member_level1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                tv_userFlag.setText(mContext.getString(R.string.Ordinary_member));
                tv_userFlag.setCompoundDrawables(drawable, null, null, null);
            }
            // Set after the try, so the info row is updated whether or not the level lookup
            // failed.
            tv_info.setText(getString(R.string.my_self));
            Drawable drawable1 = ContextCompat.getDrawable(mContext, R.drawable.icon_06);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv_info.setCompoundDrawables(drawable1, null, null, null);
        }
    }

    /**
     * Swaps the action bar icon when there are unread messages. A null list counts as zero. It is
     * called from onCreate and onResume.
     */
    private void initLayout() {
        //消息
        List<Message> messageList = Message.getUnReadMessageList(mContext);
        int newMessageNum = 0;
        if (messageList == null) {
            newMessageNum = 0;
        } else {
            newMessageNum = messageList.size();
        }
        // Example: three unread messages give newMessageNum 3 and the msg_new icon, while an empty
        // list gives 0 and the plain msg icon.
        if (newMessageNum > 0) {
            actionbar_menu_icon.setImageResource(R.drawable.msg_new);
        } else {
            actionbar_menu_icon.setImageResource(R.drawable.msg);
        }
    }

    /**
     * Builds the action bar title and, as a side effect, toggles the login button and the
     * membership flag. When logged in, it keeps characters 0 to 2 and 7 to 10 of the mobile
     * number, so 12345678901 becomes 123****8901. The number needs at least 11 characters or
     * substring throws.
     */
    private String getPhone() {
        // Title used when nobody is logged in.
        String _phone = "我的";
        if (identity != null) {
            btn_login.setVisibility(View.GONE);
            tv_userFlag.setVisibility(View.VISIBLE);
            String s1 = identity.getUser().getMobileNum().substring(0, 3);
            String s2 = identity.getUser().getMobileNum().substring(7, 11);
            _phone = s1 + "****" + s2;
        } else {
            btn_login.setVisibility(View.VISIBLE);
            tv_userFlag.setVisibility(View.GONE);
        }
        return _phone;
    }

    /**
     * xUtils calls this for the complaint row. It bypasses onClick, so the double-click guard does
     * not apply, but it still requires a login before opening ComplaintActivity.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.complaint_ll})
    private void dealClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.complaint_ll:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, ComplaintActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a click that ClickUtils judges too soon after the previous one, so a double tap
        // does not start a screen twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Each case except btn_login and ll_settings checks for a current identity and shows a
        // toast instead of navigating when there is none. The check reads PassportClientBase
        // directly rather than the field.
        switch (v.getId()) {
            case R.id.actionbar_menu_icon:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, MyMessageActivity.class));
                }
                break;
            // The order labels open OrderV2Activity with a tabIndex extra: tv_waitpay 1,
            // tv_waitsend 2, tv_track 3, tv_waitcollect 4 and tv_waitcomment 5. ll_allOrders
            // passes no extra, so OrderV2Activity falls back to its own default tab.
            case R.id.tv_waitpay:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, OrderV2Activity.class);
                    intent.putExtra("tabIndex", 1);
                    startActivity(intent);
                }
                break;
            case R.id.tv_track:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, OrderV2Activity.class);
                    intent.putExtra("tabIndex", 3);
                    startActivity(intent);
                }
                break;
            case R.id.tv_waitcollect:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, OrderV2Activity.class);
                    intent.putExtra("tabIndex", 4);
                    startActivity(intent);
                }
                break;
            case R.id.tv_waitcomment:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, OrderV2Activity.class);
                    intent.putExtra("tabIndex", 5);
                    startActivity(intent);
                }
                break;
            // No login check is needed here; getPhone shows this button only when signed out.
            case R.id.btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.ll_allOrders:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, OrderV2Activity.class));
                }
                break;
            case R.id.tv_waitsend:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, OrderV2Activity.class);
                    intent.putExtra("tabIndex", 2);
                    startActivity(intent);
                }
                break;
            case R.id.tv_refund:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, ExtraMoneyAndRefundV2Activity.class));
                }
                break;
            case R.id.ll_myorder:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, PayOrderList.class));
                }
                break;

            // This row opens MyBillActivity; the message list is reached through the action bar
            // icon.
            case R.id.ll_mymessage:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, MyBillActivity.class));
                }
                break;
            case R.id.ll_personalInfo:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, PersonalInfoActivity.class));
                }
                break;
            case R.id.ll_commonInfo:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, CommonInformationV2Activity.class));
                }
                break;
            // Opens CouponActivity; transIdentity hides this row for merchant accounts.
            case R.id.llMyWallet:
                //我的钱包
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, CouponActivity.class));
                }
                break;

            case R.id.ll_becomebunseniss:
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, ApplicationMerchantActivity.class));
                }

                break;

            // Settings opens without a login check, so it is reachable while signed out.
            case R.id.ll_settings:
                Intent settings = new Intent(this, SettingsActivity.class);
                startActivity(settings);
                break;

        }
    }
}
