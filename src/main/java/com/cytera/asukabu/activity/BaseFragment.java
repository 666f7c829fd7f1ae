/*
 * Base for the app's fragments: on attach, and again each time a view is created, it picks up the
 * application's event bus, the host activity (which must be a BaseActivity) and that activity's
 * service, and binds annotated views. The fragment is subscribed to the bus only between onResume
 * and onPause. Requests added to the shared container are disposed when the view is destroyed.
 * Message and progress calls are passed on to the host.
 */
package com.cytera.asukabu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.cytera.asukabu.MainApplication;
import com.cytera.asukabu.service.AsukabuService;
import com.squareup.otto.Bus;

import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

@SuppressWarnings({"unused", "WeakerAccess"})
public class BaseFragment extends Fragment {

    // Subscriber methods of a subclass receive events only while the fragment is resumed, since
    // registration is paired with onResume and onPause.
    protected Bus bus;
    protected BaseActivity activity;
    protected AsukabuService service;
    /** Requests whose answers fill this fragment's views: dropped with the view. */
    protected final CompositeDisposable requests = new CompositeDisposable();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Timber.tag(BaseFragment.class.getSimpleName()).i("onAttach " + this.getClass().getSimpleName());
        bus = MainApplication.get(activity).getBus();
        // A host that is not a BaseActivity throws ClassCastException here.
        this.activity = (BaseActivity) activity;
        service = this.activity.service;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.tag(BaseFragment.class.getSimpleName()).i("onDetach " + this.getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag(BaseFragment.class.getSimpleName()).i("onCreate " + this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        Timber.tag(BaseFragment.class.getSimpleName()).i("onResume " + this.getClass().getSimpleName());
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        Timber.tag(BaseFragment.class.getSimpleName()).i("onPause " + this.getClass().getSimpleName());
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.tag(BaseFragment.class.getSimpleName()).i("onViewCreated " + this.getClass().getSimpleName());
        ButterKnife.bind(this, view);
        // Read again from getActivity() each time a view is created, so these fields follow the
        // current host.
        bus = MainApplication.get(getActivity()).getBus();
        activity = (BaseActivity) getActivity();
        service = activity.service;
    }

    @Override
    public void onDestroyView() {
        // Disposed before super so that pending answers never reach views being torn down; clear
        // keeps the container usable for the next view.
        requests.clear();
        super.onDestroyView();
    }

    public void onMessage(String event) {
    }

    public void showMessage(String message) {
        activity.showMessage(message);
    }

    public void showProgress() {
        activity.showProgress();
    }

    public void dismissProgress() {
        // Guarded so it can be called while detached; showMessage and showProgress go straight to
        // the host.
        if (activity != null)
            activity.dismissProgress();
    }

    public String getScreenName() {
        return "";
    }

}
