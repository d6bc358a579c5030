/*
 * Shows the signed-in user's saved contacts in a list and opens the contact editor for a new entry
 * or a tapped one. The inflated root view is kept in parentView across view recreations, so the
 * layout and listeners are set up only once. Each onResume reloads the contacts from the server
 * with the current passport access token, refills the shared list in place and builds a fresh
 * adapter over it. Item clicks read that same list by position, so its contents must match the
 * rows the adapter shows.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.AddCommonContactActivity;
import com.ixlelor.anjiilp.models.Contact;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.socks.library.KLog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactV2Fragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = ContactV2Fragment.class.getSimpleName();

    /**
     * Backing data for both the adapter and onItemClick; it is cleared and refilled in place
     * rather than replaced.
     */
    private List<Contact> list = new ArrayList<>();
    private ListView listView;
    private BaseAdapter mAdapter;
    private LinearLayout ll_addContact;//新增

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the cached root view still has a parent from an earlier view creation, that parent
        // is cleared so the view can be returned again; otherwise the layout is inflated and wired
        // the first time.
        if (parentView != null) {
            ViewGroup v = (ViewGroup) parentView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
        } else {
            parentView = inflater.inflate(R.layout.fragment_contact, container, false);
            initView();
        }
        return parentView;
    }

    @Override
    protected void initView() {
        listView = (ListView) parentView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        ll_addContact = (LinearLayout) parentView.findViewById(R.id.ll_addContact);
        ll_addContact.setOnClickListener(this);
    }

    /**
     * Builds a new adapter over the shared list each time data arrives and sets it on the
     * ListView, instead of notifying an existing adapter.
     */
    protected void bindListView() {
        mAdapter = new CommonAdapter<Contact>(context, R.layout.item_contact, list) {
            @Override
            protected void convert(ViewHolder viewHolder, Contact item, int position) {
                viewHolder.setText(R.id.tv_name, item.contactName);
                viewHolder.setText(R.id.tv_tel, "手机号码 " + item.contactMobile);
                // An empty ID number shows the "not filled" text; otherwise the prefix depends on
                // contactIdType, with 500010001 shown as an ID card and 500010002 as a passport,
                // and any other code leaves this field as it was.
                if (TextUtil.isEmpty(item.contactIdNum)) {
                    viewHolder.setText(R.id.tv_identityNum, "身份证 未填写");
                } else {
                    if (item.contactIdType == 500010001) {
                        viewHolder.setText(R.id.tv_identityNum, "身份证 " + item.contactIdNum);
                    } else if (item.contactIdType == 500010002) {//护照
                        viewHolder.setText(R.id.tv_identityNum, "护照 " + item.contactIdNum);
                    }
                }
            }
        };
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the previous one is ignored, so the editor is not
        // started twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.ll_addContact:
                // Starts the contact editor with no Contact extra, unlike onItemClick, which
                // passes the tapped contact.
                Intent intent = new Intent(context, AddCommonContactActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.i(TAG, "onresume");
        // Reloading on every resume refreshes the list when the user comes back from the editor.
        getServerData();
    }

    @Override
    protected void getServerData() {
        super.getServerData();
        // The request runs on the IO scheduler and its callbacks run on the main thread, which
        // onSuccess needs because it touches the list and the ListView. The error, failure and
        // finish callbacks have empty bodies, so after a failed load the previous rows stay on
        // screen.
        HttpManager.getApiStoresSingleton().contacts(PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<Contact>>>(context) {
                    @Override
                    public void onSuccess(MyResult<List<Contact>> listMyResult) {
                        // Clearing and refilling keeps the same list object that onItemClick
                        // indexes into.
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
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(view.getContext(), AddCommonContactActivity.class);
        Bundle bundle = new Bundle();
        // The tapped Contact goes to the editor as a Serializable extra under the key "Contact";
        // position indexes the shared list the adapter was built from.
        bundle.putSerializable("Contact", list.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected boolean verify() {
        return false;
    }
}
