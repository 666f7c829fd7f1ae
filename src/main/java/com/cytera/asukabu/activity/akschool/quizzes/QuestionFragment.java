/*
 * Shows one quiz question with four choice buttons and a withdraw button, and reports the tapped
 * choice to the host activity. newInstance stores the question, its 1-based position and the total
 * in the arguments, onCreate reads them back, and onViewCreated fills the layout. onAttach casts
 * the host to AnswerListener, so any host must implement it. A choice tap calls onAnswerSelected
 * with a number from 1 to 4 and whether it matches correctAnwser; withdraw finishes the host
 * activity.
 */
package com.cytera.asukabu.activity.akschool.quizzes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.dto.QuizzesDto;

public class QuestionFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept in the arguments rather than only in fields, so the values are available again when the
     * fragment is recreated from its arguments.
     */
    private QuizzesDto.Quizzes.Quizz quizz;
    private int position;
    private int total;

    private AnswerListener listener;

    /**
     * position is 1-based and total is the number of questions, both only displayed.
     */
    public static QuestionFragment newInstance(QuizzesDto.Quizzes.Quizz quizz, int position, int total) {
        QuestionFragment fragment = new QuestionFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_quizz", quizz);
        args.putInt("key_position", position);
        args.putInt("key_total", total);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        quizz = getArguments().getParcelable("key_quizz");
        position = getArguments().getInt("key_position");
        total = getArguments().getInt("key_total");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quizz_question, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView)view.findViewById(R.id.tv_question)).setText(quizz.question);

        // Position 1 selects q1, position 2 selects q2, and any other position, including 3 and
        // above, keeps q3.
        int imgQNumber = R.drawable.q3;
        if (position == 2) {
            imgQNumber = R.drawable.q2;
        } else if (position == 1) {
            imgQNumber = R.drawable.q1;
        }
        ((ImageView)view.findViewById(R.id.img_qnumber)).setImageResource(imgQNumber);

        ((TextView)view.findViewById(R.id.tv_status)).setText(String.format("%d問目 / %d問中", position, this.total));

        ((Button)view.findViewById(R.id.btn_q1)).setText(quizz.choice1);
        ((Button)view.findViewById(R.id.btn_q2)).setText(quizz.choice2);
        ((Button)view.findViewById(R.id.btn_q3)).setText(quizz.choice3);
        ((Button)view.findViewById(R.id.btn_q4)).setText(quizz.choice4);

        // All four choice buttons share this listener; onClick maps the view id to the choice
        // number.
        view.findViewById(R.id.btn_q1).setOnClickListener(this);
        view.findViewById(R.id.btn_q2).setOnClickListener(this);
        view.findViewById(R.id.btn_q3).setOnClickListener(this);
        view.findViewById(R.id.btn_q4).setOnClickListener(this);

        view.findViewById(R.id.btn_withdraw).setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement AnswerListener fails here with a ClassCastException.
        this.listener = (AnswerListener)activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_withdraw:
                getActivity().finish();
                break;

            default:

                // The answer stays 0 for an id that matches none of the four cases, and 0 is still
                // sent to the listener and compared with correctAnwser.
                int answer = 0;
                switch (view.getId()) {
                    case R.id.btn_q1:
                        answer = 1;
                        break;
                    case R.id.btn_q2:
                        answer = 2;
                        break;
                    case R.id.btn_q3:
                        answer = 3;
                        break;
                    case R.id.btn_q4:
                        answer = 4;
                        break;
                }

                // For example, tapping the third button when correctAnwser is 3 reports answer 3
                // with isCorrect true.
                listener.onAnswerSelected(quizz, answer, quizz.correctAnwser == answer);
                break;
        }
    }

    /**
     * QuizzesActivity implements this to record the answer and show the explanation.
     */
    public interface AnswerListener {
        void onAnswerSelected(QuizzesDto.Quizzes.Quizz quizz, int answer, boolean isCorrect);
    }
}
