/*
 * Shows one full-screen guide image inside the splash pager. On the last page, the image also acts
 * as the button that ends the guide.
 */
package com.briveto.lhjy.module.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.InitUser;

public class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_itemview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView img_back = (ImageView) getView().findViewById(R.id.splash_itemview_img_back);

        Bundle arguments = getArguments();
        // INTENT_ID holds a drawable resource id set by SplashFragmentAdapter, not an intent
        // value.
        img_back.setImageResource(arguments.getInt("INTENT_ID"));

        // SplashFragmentAdapter sets INTENT_KEY only for the last page, so only that image gets a
        // click listener.
        boolean keyButton = arguments.getBoolean("INTENT_KEY", false);
        if (keyButton) {
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks first entry as done through SPHelper, whose isFirstEnter
                    // SplashActivity checks to decide whether to show this guide, then starts
                    // InitUser.autoLogin with the hosting activity.
                    SPHelper.getInstance().setFirstEnter();
                    InitUser.getInstance().autoLogin(getActivity());
                }
            });
        }
    }
}
