/*
 * Runs one quiz session for a chapter and section. onCreate fetches the questions on the io
 * scheduler and handles them on the main thread, and showQuestion adds a QuestionFragment for
 * currentIndex. Each answer is recorded in the answers map before a ResultFragment is added, and
 * its next button calls onNext, which advances currentIndex. After the last question, the
 * collected answers are posted and the returned result opens FinalActivity. Fragments are added,
 * not replaced, so each one stacks on the earlier ones in R.id.ln_main.
 */
package com.cytera.asukabu.activity.akschool.quizzes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.akschool.SchoolActivity;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.dto.QuizzResultDto;
import com.cytera.asukabu.dto.QuizzesDto;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class QuizzesActivity extends BaseActivity implements QuestionFragment.AnswerListener, ResultFragment.NextListener {

    private int chapterNumber;
    private int sectionNumber;
    private QuizzesDto quizzesDto;

    /**
     * 0-based index of the current question; only onNext advances it.
     */
    private int currentIndex = 0;
    /**
     * Request fields posted after the last question, keyed with the 1-based question number.
     */
    private HashMap<String, RequestBody> answers = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizzes);

        chapterNumber = getIntent().getIntExtra("key_chapter_number", 0);
        sectionNumber = getIntent().getIntExtra("key_session_number", 0);

        // If loading (or showing the first question) fails, no question is shown and the error
        // is reported.
        service.getQuizzes(chapterNumber, sectionNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQuizzesLoaded, this::onReportError);
    }

    public void onQuizzesLoaded(QuizzesDto dto) {
        quizzesDto = dto;
        showQuestion(currentIndex);
    }

    private void showQuestion(int index) {
        setHeaderTitle(quizzesDto.quizzes.items.get(index).title);

        // The fragment receives a 1-based position (index + 1) and the total number of questions.
        final QuestionFragment fragment = QuestionFragment.newInstance(quizzesDto.quizzes.items.get(index), index + 1, quizzesDto.quizzes.items.size());
        // If the add throws, it is retried once after 500 ms. The retry is skipped when the
        // activity is already finishing.
        try {
            getSupportFragmentManager().beginTransaction().add(R.id.ln_main, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            // Retry the transaction shortly if it cannot be committed right now
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    getSupportFragmentManager().beginTransaction().add(R.id.ln_main, fragment).commitAllowingStateLoss();

                }
            }, 500L);

        }
    }

    @Override
    public void onAnswerSelected(QuizzesDto.Quizzes.Quizz quizz, int answer, boolean isCorrect) {
        // On the first question currentIndex is 0, so the keys are "quiz_number1" and
        // "quiz_answer1". Another answer at the same index overwrites them.
        int index = currentIndex + 1;
        answers.put("quiz_number" + index, RequestBody.create(MediaType.parse("text/plain"), String.valueOf(quizz.quizNumber)));
        answers.put("quiz_answer" + index, RequestBody.create(MediaType.parse("text/plain"), String.valueOf(answer)));

        // Uses a plain commit, unlike showQuestion's commitAllowingStateLoss.
        ResultFragment fragment = ResultFragment.newInstance(quizz, isCorrect);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.ln_main, fragment)
                .commit();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onNext() {
        // With 3 questions, the third onNext makes currentIndex 3, which is not below the size, so
        // the answers are posted.
        currentIndex++;
        if (currentIndex < quizzesDto.quizzes.items.size()) {
            showQuestion(currentIndex);

        } else {
            // The progress indicator stays up until showResult or onReportError dismisses it.
            showProgress();
            service.postQuizzes(chapterNumber, sectionNumber, answers)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dto -> {
                        showResult(dto);
                    }, e -> onReportError(e));
        }
    }

    /**
     * Finishing after starting FinalActivity keeps Back from returning to the finished questions.
     */
    private void showResult(QuizzResultDto dto) throws Exception {
        if (dto.achievements != null && dto.achievements.size() > 0) {
            Timber.v("Achievement %s", dto.achievements.get(0).name);
        }

        dismissProgress();

        Intent intent = new Intent(this, FinalActivity.class);
        intent.putExtra("key_quizz_result", dto);
        startActivity(intent);
        finish();
    }

    /**
     * Handles both load and post failures. It dismisses the progress indicator even when none was
     * shown.
     */
    private void onReportError(Throwable e) throws Exception {
        dismissProgress();
        ErrorHandler.handleError(this, e);
    }

    public void ignoreError(Throwable e) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to SchoolActivity with the chapter number, abandoning any unposted answers.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, SchoolActivity.class);
            intent.putExtra("key_chapter_number", chapterNumber);
            NavUtils.navigateUpTo(this, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
