/*
 * Base for fragments whose layout holds one button that opens a fixed web page. Each subclass
 * passes its layout, button id, page address and title to the constructor. onCreateView inflates
 * the layout and wires the button to start TBSActivity with the address and title as extras.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelor.anjiilp.activity.TBSActivity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

/**
 * A page whose content is a web page: the button in its layout opens the page in TBSActivity the way
 * CallCenterActivity does.
 */
public abstract class WebPageFragment extends Fragment {
    private final int layoutId;
    private final int buttonId;
    private final String url;
    private final String title;

    /**
     * Package-private, so only subclasses in this package can call it.
     */
    WebPageFragment(int layoutId, int buttonId, String url, String title) {
        this.layoutId = layoutId;
        this.buttonId = buttonId;
        this.url = url;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        // buttonId must exist in layoutId, or findViewById returns null here; fast repeated taps
        // open the page only once.
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), TBSActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
        return view;
    }
}
