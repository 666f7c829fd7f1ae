/*
 * Shows the explanation screen after a question has been answered: the question, the correct
 * choice and the explanation, plus an incorrect image when the answer was wrong. newInstance
 * stores the question and the correctness flag in the arguments, onCreate reads them, and
 * onViewCreated fills the layout. The host must implement NextListener, because the next button
 * calls onNext on it to move the quiz forward.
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

public class ResultFragment extends Fragment implements View.OnClickListener {
    private QuizzesDto.Quizzes.Quizz quizz;
    private boolean correct;
    private NextListener listener;

    public static ResultFragment newInstance(QuizzesDto.Quizzes.Quizz quizz, boolean isCorrect) {
        ResultFragment fragment = new ResultFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_quizz", quizz);
        args.putBoolean("key_is_correct", isCorrect);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        quizz = getArguments().getParcelable("key_quizz");
        correct = getArguments().getBoolean("key_is_correct");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quizz_result, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView)view.findViewById(R.id.tv_question)).setText(quizz.question);

        String textAnswer = "";
        // Each correct number from 1 to 4 selects the matching choice text and drawable. Any other
        // value leaves the text empty and the drawable at qz_select_a, which is also the drawable
        // for answer 1.
        int answerColor = R.drawable.qz_select_a;
        switch (quizz.correctAnwser) {
            case 1:
                textAnswer = quizz.choice1;
                break;
            case 2:
                textAnswer = quizz.choice2;
                answerColor = R.drawable.qz_select_b;
                break;
            case 3:
                textAnswer = quizz.choice3;
                answerColor = R.drawable.qz_select_c;
                break;
            case 4:
                textAnswer = quizz.choice4;
                answerColor = R.drawable.qz_select_d;
                break;
        }

        ((Button)view.findViewById(R.id.btn_correct_answer)).setText(textAnswer);
        ((Button)view.findViewById(R.id.btn_correct_answer)).setBackgroundResource(answerColor);

        ((TextView)view.findViewById(R.id.tv_explanation)).setText(quizz.explanation);

        // A correct answer keeps the image from the layout; only an incorrect answer swaps in
        // result_incorrect.
        if (!correct) {
            ((ImageView)view.findViewById(R.id.img_result)).setImageResource(R.drawable.result_incorrect);
        }

        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement NextListener fails here with a ClassCastException.
        this.listener = (NextListener)activity;
    }

    @Override
    public void onClick(View view) {
        // btn_next is the only view given this listener, so the check only guards against other
        // ids.
        if (view.getId() == R.id.btn_next) listener.onNext();
    }

    public interface NextListener {
        void onNext();
    }
}
