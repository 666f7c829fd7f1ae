/*
 * Shows two totals for a user's answers, the answer count and the nice count, taken from an
 * AnswersDto delivered on the Otto bus; it has no clicks or state of its own.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.dto.AnswersDto;
import com.squareup.otto.Subscribe;

public class ProfMainAnswerFragment extends BaseFragment
{
    public ProfMainAnswerFragment()
    {
        super();
    }

    @BindView(R.id.tv_num_answer)
    TextView tvNumAnswer;
    @BindView(R.id.tv_num_nice)
    TextView tvNumNices;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_prof_main_answer, container, false);
    }

    @Subscribe
    public void onHaveAnswerDto(AnswersDto dto){
        // Both numbers are read from dto.attr, so the event must carry a non-null attr;
        // String.valueOf prints them unformatted, e.g. 1500 shows as "1500".
        tvNumAnswer.setText(String.valueOf(dto.attr.total));
        tvNumNices.setText(String.valueOf(dto.attr.nices));
    }
}
