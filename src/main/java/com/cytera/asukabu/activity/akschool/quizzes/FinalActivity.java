/*
 * Shows the final score screen after a quiz session, built from the QuizzResultDto passed in the
 * "key_quizz_result" extra. onCreate fills the title, progress bar and score, picks a banner,
 * plays a zoom animation and, when there are achievements, schedules run() on a Handler to show a
 * dialog 1.5 seconds later. The retry button and the Up action both navigate up with the chapter
 * number from the same DTO, and retry also passes the section number and title. The home-list
 * button does the same with only the chapter number.
 */
package com.cytera.asukabu.activity.akschool.quizzes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.akschool.SchoolActivity;
import com.cytera.asukabu.dto.GradesDto;
import com.cytera.asukabu.dto.QuizzResultDto;
import com.cytera.asukabu.view.CustomDialog;

import timber.log.Timber;

public class FinalActivity extends BaseActivity implements View.OnClickListener, Runnable {

    private QuizzResultDto quizzResult;

    @BindView(R.id.img_result_banner) ImageView imgBannerResult;
    @BindView(R.id.ln_main) View lnMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        // Every later step and both navigation handlers read this DTO, so the extra must be
        // present. The header percentage is progress divided by total in double arithmetic,
        // truncated to int: 3 of 8 gives 37.5 and shows "37%".
        quizzResult = getIntent().getParcelableExtra("key_quizz_result");

        ((TextView)findViewById(R.id.tv_title)).setText(String.format("「%s」", quizzResult.sectionTitle));

        ((ProgressBar)findViewById(R.id.progressbar)).setMax(quizzResult.progress.total);
        ((ProgressBar)findViewById(R.id.progressbar)).setProgress(quizzResult.progress.progress);
        ((TextView)findViewById(R.id.tv_progress)).setText(((int)((double) quizzResult.progress.progress / quizzResult.progress.total * 100.0)) + "%");

        findViewById(R.id.btn_retry).setOnClickListener(this);
        findViewById(R.id.btn_homelist).setOnClickListener(this);

        // A result total of zero hides the retry button, the banner and the score text. Otherwise
        // the score text shows the question total first and the correct count second.
        if (quizzResult.result.total == 0) {
            findViewById(R.id.btn_retry).setVisibility(View.GONE);
            findViewById(R.id.img_result_banner).setVisibility(View.GONE);
            findViewById(R.id.tv_result).setVisibility(View.GONE);
        } else {
            ((TextView)findViewById(R.id.tv_result)).setText(String.format("%d問中 / %d問正解", quizzResult.result.total, quizzResult.result.correct));
        }

        // firstPerfect is checked first, and only it also changes the main background. When
        // neither flag is set, the banner keeps the image from the layout.
        if (quizzResult.firstPerfect) {
            imgBannerResult.setImageResource(R.drawable.fresult_firstgraduate);
            lnMain.setBackgroundResource(R.drawable.bg_hosha);

        } else if (quizzResult.result.perfect) {
            imgBannerResult.setImageResource(R.drawable.fresult_graduate);
        }

        // Posting this activity as the Runnable makes run() show the dialog on this thread's
        // looper after 1500 ms.
        if (quizzResult.achievements != null && quizzResult.achievements.size() > 0) {
            new Handler().postDelayed(this, 1500);
            Timber.v("Achievement %s", quizzResult.achievements.get(0).name);
        }

        // The animation is reset and the container's previous animation is cleared so the zoom
        // starts from its first frame.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.quizzes_result_zoom);
        anim.reset();
        LinearLayout container = findViewById(R.id.container);
        container.clearAnimation();
        container.startAnimation(anim);
    }

    @Override
    public void onClick(View v) {
        // Both buttons use navigateUpTo rather than startActivity. The retry extras are the keys
        // that StartQuizzesActivity reads in onCreate.
        switch (v.getId()) {
            case R.id.btn_retry:
                Intent intent = new Intent(this, StartQuizzesActivity.class);
                intent.putExtra("key_chapter_number", quizzResult.chapterNumber);
                intent.putExtra("key_session_number", quizzResult.sectionNumber);
                intent.putExtra("key_session_title", quizzResult.sectionTitle);
                NavUtils.navigateUpTo(this, intent);
                break;

            case R.id.btn_homelist:
                Intent homeList = new Intent(this, SchoolActivity.class);
                homeList.putExtra("key_chapter_number", quizzResult.chapterNumber);
                NavUtils.navigateUpTo(this, homeList);
                break;
        }
    }

    @Override
    public void run() {
        // The activity may have finished during the 1.5 second delay; showing a dialog then is
        // skipped.
        if (isFinishing()) return;

        // The dialog text is the name of the first entry in quizzResult.grades.
        GradesDto.Item grade = quizzResult.grades.get(0);

        View achievementDialog = View.inflate(this, R.layout.dialog_quizzes_archievement, null);
        ((TextView)achievementDialog.findViewById(R.id.tv_text)).setText(grade.name);

        CustomDialog.newInstanceWithView(achievementDialog).showDialog(getSupportFragmentManager());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like the home-list button and returns to SchoolActivity with the chapter
        // number.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, SchoolActivity.class);
            intent.putExtra("key_chapter_number", quizzResult.chapterNumber);
            NavUtils.navigateUpTo(this, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
