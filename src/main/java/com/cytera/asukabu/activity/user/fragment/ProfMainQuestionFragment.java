/*
 * Shows a question total in one text view: it inflates its layout and, when an Otto event carries
 * a QuestionsDto, writes that DTO's attr.total into the counter.
 */
package com.cytera.asukabu.activity.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.dto.QuestionsDto;
import com.squareup.otto.Subscribe;

public class ProfMainQuestionFragment extends BaseFragment {

    @BindView(R.id.tv_num_question)
    TextView tvNumQuestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prof_main_question, container, false);
    }

    @Subscribe
    public void onHasQuestionDto(QuestionsDto questionsDto) {
        // The view is assigned by the generated binding class, so it is null until binding has
        // run. For example, a total of 12 is shown as the text "12".
        tvNumQuestion.setText(String.valueOf(questionsDto.attr.total));
    }
}
