/*
 * Inflates fragment_ranking and adds three RankingFragmentItem children to ln_main in one
 * transaction, in this order: "month", "total", "winstreak". onHasUserDto is an Otto @Subscribe
 * handler, so it is called whenever a UserDto is posted on the bus. It asks the service for that
 * user's ranking and posts the result back on the bus.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.dto.UserDto;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Profile tab holding the month, total and win-streak rankings one under another. When the viewed
 * user arrives on the bus, it fetches that user's places and posts them to the lists.
 */
public class RankingFragment extends BaseFragment {
    @BindView(R.id.ln_main)
    LinearLayout lnMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a recreate, the child FragmentManager restores the three children itself. Finding
        // any fragment in ln_main skips the adds, which would otherwise stack a second set of
        // lists.
        if (getChildFragmentManager().findFragmentById(R.id.ln_main) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.ln_main, RankingFragmentItem.newInstance("month"))
                    .add(R.id.ln_main, RankingFragmentItem.newInstance("total"))
                    .add(R.id.ln_main, RankingFragmentItem.newInstance("winstreak"))
                    .commit();
        }
    }

    /**
     * The request runs on the io scheduler and the result is posted from the main thread. A
     * failure is only logged with Timber, so the lists keep whatever they showed.
     */
    @Subscribe
    public void onHasUserDto(UserDto user) {
        service.getUserRanking(user.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bus::post, Timber::e);
    }
}
