/*
 * Leaves a Bugsnag navigation breadcrumb for each fragment lifecycle event that a FragmentManager
 * reports to these callbacks. Every override calls its superclass method and then
 * leaveLifecycleBreadcrumb with the callback's own name. The breadcrumb message is the fragment's
 * simple class name, and its metadata holds the callback name under one fixed key. BaseFragment
 * registers an instance in onStart and unregisters it in onStop, so events are only seen while
 * that fragment is started.
 */
package com.lanvedex.mapviewer.androidbase.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;

import java.util.HashMap;
import java.util.Map;

public class FragmentBugsnagBreadcrumbLogger extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Metadata key under which each breadcrumb stores which lifecycle callback fired.
     */
    private static final String FRAG_LIFECYCLE_CALLBACK = "FragmentLifecycleCallback";

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        leaveLifecycleBreadcrumb(f, "onFragmentCreated()");
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        leaveLifecycleBreadcrumb(f, "onFragmentAttached()");
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        leaveLifecycleBreadcrumb(f, "onFragmentViewCreated()");
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        leaveLifecycleBreadcrumb(f, "onFragmentStarted()");
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        leaveLifecycleBreadcrumb(f, "onFragmentResumed()");
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        leaveLifecycleBreadcrumb(f, "onFragmentPaused()");
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        leaveLifecycleBreadcrumb(f, "onFragmentStopped()");
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        leaveLifecycleBreadcrumb(f, "onFragmentSaveInstanceState()");
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        leaveLifecycleBreadcrumb(f, "onFragmentViewDestroyed()");
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        leaveLifecycleBreadcrumb(f, "onFragmentDestroyed()");
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
        leaveLifecycleBreadcrumb(f, "onFragmentDetached()");
    }

    /**
     * Builds one breadcrumb per call, so a fragment moving from created to resumed produces a
     * separate entry for each step in order.
     */
    private void leaveLifecycleBreadcrumb(Fragment fragment, String callbackName) {
        // The simple name drops the package, so a class com.example.MapFragment is logged as
        // MapFragment.
        String fragmentName = fragment.getClass().getSimpleName();

        // A new map per call keeps each breadcrumb's metadata separate from the others.
        Map<String, Object> metadata = new HashMap<>();
        metadata.put(FRAG_LIFECYCLE_CALLBACK, callbackName);

        Bugsnag.leaveBreadcrumb(fragmentName, metadata, BreadcrumbType.NAVIGATION);
    }

}
