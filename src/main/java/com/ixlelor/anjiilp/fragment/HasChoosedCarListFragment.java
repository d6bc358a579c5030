/*
 * Shows a list of chosen waybills that the host supplies through setWayBills and setEmptyView,
 * which must be called before the view is created because init hands them to the adapter and the
 * ListView. A long press asks for confirmation and then removes that row from wayBills; a tap
 * opens a dialog to edit that waybill's car count. On both paths the adapter is refreshed first
 * and then the host's OnSureListener, if set, is notified.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.HasChooseCarDetailAdapter;
import com.ixlelor.anjiilp.dialog.EditCarCountDialogFragment;
import com.ixlelor.anjiilp.dialog.SingleTextDialog;
import com.ixlelor.anjiilp.models.MyWayBill;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.List;

public class HasChoosedCarListFragment extends Fragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private HasChooseCarDetailAdapter adapter;

    private List<MyWayBill> wayBills;

    private View mView;

    private EditCarCountDialogFragment.OnSureListener onSureListener;

    private LinearLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view is inflated without a parent on every call, so init builds a new adapter over
        // the current wayBills each time.
        mView = inflater.inflate(R.layout.haschoosedcarlistfragment, null);
        init();
        return mView;
    }

    private void init() {
        listView = (ListView) mView.findViewById(R.id.list);
        adapter = new HasChooseCarDetailAdapter(getActivity());
        adapter.setWayBills(wayBills);
        listView.setAdapter(adapter);
        // emptyView is null here unless the host called setEmptyView beforehand.
        listView.setEmptyView(emptyView);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public HasChooseCarDetailAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(HasChooseCarDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public List<MyWayBill> getWayBills() {
        return wayBills;
    }

    public void setWayBills(List<MyWayBill> wayBills) {
        this.wayBills = wayBills;
    }

    public EditCarCountDialogFragment.OnSureListener getOnSureListener() {
        return onSureListener;
    }

    public void setOnSureListener(EditCarCountDialogFragment.OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // position is final so the confirmation callback removes the row that was pressed, and
        // returning true consumes the long press so no item click follows it.
        SingleTextDialog.getInstance(new EditCarCountDialogFragment.OnSureListener() {
            @Override
            public void change() {
                // The row is removed from wayBills, the list handed to the adapter in init, before
                // the adapter and then the host are notified.
                wayBills.remove(position);
                adapter.notifyDataSetChanged();
                if (onSureListener != null) {
                    onSureListener.change();
                }
            }
        }, "删除该品牌车辆").show(getFragmentManager(), "delete");
        return true;
    }


    public LinearLayout getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(LinearLayout emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The dialog receives both the tapped waybill and the whole list; on confirm the adapter
        // is refreshed and then the host is told.
        EditCarCountDialogFragment.getInstance(new EditCarCountDialogFragment.OnSureListener() {
            @Override
            public void change() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (onSureListener != null) {
                    onSureListener.change();
                }
            }
        }, wayBills.get(position), wayBills).show(getFragmentManager(), "editcatcount");
    }

}
