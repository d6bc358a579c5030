/*
 * Shows the signed-in user's frequent contacts and lets the user pick one to hand back to the
 * screen that opened this one. Each time the screen resumes, it fetches the list with the current
 * access token, refills the shared list field and builds a new adapter over it. Tapping the add
 * row opens the add-contact screen. Tapping a contact returns it as a result and closes the
 * screen.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.Contact;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 常用联系人管理
 */

public class ContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    LinearLayout ll_addContact;
    View view;
    private LinearLayout headLl;
    private ListView listView;
    /**
     * Backing list for the adapter. The network callback refills this same object, and onItemClick
     * indexes into it by row position, so rows and entries stay aligned.
     */
    List<Contact> list = new ArrayList<>();

    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.fragment_contact, null);
        setContentView(view);
        // Read once here. onItemClick passes it to setResult as the result code, so a launch
        // without the extra yields -1.
        requestCode = getIntent().getIntExtra("requestcode",-1);
        initView();
    }

    /**
     * 常用联系人列表
     */
    private void getContact() {
        // The request runs on the IO scheduler and its callbacks arrive on the main thread, which
        // onSuccess needs in order to touch the ListView. The error and failure callbacks do
        // nothing, so the previously shown list stays on screen.
        HttpManager
                .getApiStoresSingleton()
                .contacts(PassportClientBase.GetCurrentPassportIdentity(mContext).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<Contact>>>(mContext) {
                               @Override
                               public void onSuccess(MyResult<List<Contact>> listMyResult) {
                                   // Clear-then-add keeps the same list object that the adapter
                                   // and onItemClick read.
                                   list.clear();
                                   list.addAll(listMyResult.getData());
                                   bindListView();
                               }

                               @Override
                               public void onError(MyResult<List<Contact>> listMyResult) {

                               }

                               @Override
                               public void onFail(Throwable e) {

                               }

                               @Override
                               public void onFinish() {

                               }
                           }
                );
    }

    private void initView() {
        headLl = (LinearLayout) view.findViewById(R.id.head);
        headLl.setVisibility(View.VISIBLE);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        ll_addContact = (LinearLayout) view.findViewById(R.id.ll_addContact);
        ll_addContact.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate reloads the list after returning from
        // AddCommonContactActivity, so a newly added contact appears.
        getContact();
    }

    BaseAdapter mAdapter;

    protected void bindListView() {
        // A fresh adapter is built on every successful load instead of notifying the old one.
        mAdapter = new CommonAdapter<Contact>(mContext, R.layout.item_contact, list) {
            @Override
            protected void convert(ViewHolder viewHolder, Contact item, int position) {

                viewHolder.setText(R.id.tv_name, item.contactName);
                viewHolder.setText(R.id.tv_tel,"手机号码 "+item.contactMobile);
                // An empty ID number shows the not-filled placeholder after the label instead of a
                // bare label.
                if (TextUtil.isEmpty(item.contactIdNum)) {
                    viewHolder.setText(R.id.tv_identityNum, "身份证 未填写");
                } else {
                    viewHolder.setText(R.id.tv_identityNum, "身份证 " + item.contactIdNum);
                }
            }
        };
        listView.setAdapter(mAdapter);
    }
    @Override
    public void onClick(View v) {
        // Taps that isFastDoubleClick flags are ignored, so a quick double tap does not open the
        // add screen twice.
        if (!ClickUtils.isFastDoubleClick()) {
            int id = v.getId();
            switch (id) {
                case R.id.ll_addContact:
                    Intent intent = new Intent(view.getContext(), AddCommonContactActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ClickUtils.isFastDoubleClick()) {
            Intent intent = new Intent();
            // The chosen contact travels back under the extra key contact, and position indexes
            // list directly.
            intent.putExtra("contact",list.get(position));
            setResult(requestCode,intent);
            finish();
        }
    }
}
