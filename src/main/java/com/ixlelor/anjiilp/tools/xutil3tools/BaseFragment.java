package com.ixlelor.anjiilp.tools.xutil3tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixlelor.anjiilp.fragment.LazyFragment;

import org.xutils.x;

/**
 * Fragment base for the xUtils screens: the view comes from the subclass's @ContentView, with its
 * @ViewInject fields and @Event handlers bound.
 */
public abstract class BaseFragment extends LazyFragment {
    /** What the screen lists, for the empty/error texts. */
    protected String mLable = "";

    /** Whether onCreateView here made the view (and bound it). */
    private boolean injected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    /**
     * A subclass that inflates its own view (the refund account forms) gets its @ViewInject fields
     * and @Event handlers bound here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            x.view().inject(this, view);
        }
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Whether the screen's input is complete.
     */
    protected abstract boolean verify();

    protected void tosat(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
