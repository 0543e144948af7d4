/*
 * Presents a search choice screen with two tiles, each of which replaces the frame_container
 * content with an offline or an online search fragment and pushes that change on the back stack.
 * Offline search is refused with a toast when the map viewer reports zero countries for address
 * search. The tiles get animations from TriangleAnimationHelper when the main menu is visible at
 * creation, and replay them with reverse set when the main menu reports that it closed. That close
 * handler is registered in onCreateView and cleared after it runs once, and again in onPause.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.menu.GTMainMenu;
import com.lanvedex.smartphoneapps.view.triangle.TriangleAnimationHelper;

public class SearchFragment extends BaseFragment {
    private View mOnlineSearch;
    private View mOfflineSearch;

    public SearchFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.search_select_screen, container, false);
      mOfflineSearch = rootView.findViewById(R.id.offline_search);
      mOnlineSearch = rootView.findViewById(R.id.online_search);
      mOfflineSearch.setOnClickListener((view)->{
          // With no countries available for address search, offline search cannot run, so the user
          // only sees a localized message.
          if (GTMapViewer.getInstance().addressSearchGetCountryCount() == 0) {
              Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                      GTMapViewer.getInstance().getLocalization("offline_search_not_allowed"),
                      Toast.LENGTH_SHORT).show();
          }else{
              SearchOfflineFragment searchFragment = new SearchOfflineFragment();
              // Falls back to the context when getActivity() is null; the cast requires that
              // context to be a FragmentActivity.
              FragmentActivity fragmentActivity = getActivity() != null ? getActivity() : (FragmentActivity) getContext();
              FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
              transaction.replace(R.id.frame_container, searchFragment);
              transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
              // Putting the transaction on the back stack lets the back key return to this choice
              // screen.
              transaction.addToBackStack(null);
              transaction.commit();
          }
      });
      mOnlineSearch.setOnClickListener((view)->{
          SearchOnlineFragment searchFragment = new SearchOnlineFragment();
          FragmentActivity fragmentActivity = getActivity() != null ? getActivity() : (FragmentActivity) getContext();
          FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
          transaction.replace(R.id.frame_container, searchFragment);
          transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
          transaction.addToBackStack(null);
          transaction.commit();
      });
      // The entrance animations are set only when the main menu is visible at creation. The
      // offline tile uses slot 1 and is mirrored, while the online tile uses slot 0.
      if(getActivity().findViewById(R.id.main_menu).getVisibility() == View.VISIBLE) {
          mOnlineSearch.setAnimation(createAnimation(mOnlineSearch,0,false,false));
          mOfflineSearch.setAnimation(createAnimation(mOfflineSearch,1,true,false));
      }
      GTMainMenu.MainMenuOpneHandler handler = new GTMainMenu.MainMenuOpneHandler() {
          @Override
          public void onOpen() {

          }

          @Override
          public void onClose() {
              // Posted to the root view's queue, so it runs after the current callback has
              // returned. The handler then unregisters itself, so it fires once per registration.
              rootView.post(()->{
                  mOnlineSearch.startAnimation(createAnimation(mOnlineSearch,0,false,true));
                  mOfflineSearch.startAnimation(createAnimation(mOfflineSearch,1,true,true));
                  // Clearing the handler inside the posted task means that another close of the
                  // menu does not replay the animation.
                  GTMainMenu.setMainMenuOpneHandler(null);
              });

          }
      };
      GTMainMenu.setMainMenuOpneHandler(handler);
      return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(GTMapViewer.getInstance().getLocalization("menu_search")
                                          .toUpperCase());
        }
    }

    /**
     * Uses the view's current width and height, so it needs a view that has been laid out. The
     * last argument is animPos * 50, which gives 0 for slot 0 and 50 for slot 1.
     */
    protected AnimationSet createAnimation(View view,int animPos,boolean isMirrored,boolean reverse) {
        return TriangleAnimationHelper.createAnimation(view.getWidth(),
                                                view.getHeight(),
                                                ViewHelper.isPortraitMode(getContext()),
                                                reverse,
                                                isMirrored,
                                                animPos,
                                                false,
                                                animPos * 50);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the menu's handler so that a menu closing while this screen is paused does not
        // animate its views.
        GTMainMenu.setMainMenuOpneHandler(null);
    }
}
