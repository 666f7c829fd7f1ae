/*
 * Shows the intro screen for a section's quiz, with a start button and a cancel button. The
 * chapter number, section number and title are read from the extras once in onCreate and passed on
 * unchanged when start opens QuizzesActivity. Cancel finishes this screen, and the Up action
 * returns to SectionsActivity with the chapter number.
 */
package com.cytera.asukabu.activity.akschool.quizzes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.akschool.SectionsActivity;

public class StartQuizzesActivity extends BaseActivity implements View.OnClickListener {

    private int chapterNumber;
    private String sectionTitle;
    private int sectionNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_quizzes);

        // Missing number extras default to 0, and a missing title stays null when it is formatted
        // into label_quizzes_start.
        chapterNumber = getIntent().getIntExtra("key_chapter_number", 0);
        sectionNumber = getIntent().getIntExtra("key_session_number", 0);
        sectionTitle = getIntent().getStringExtra("key_session_title");

        ((TextView)findViewById(R.id.txt_quizzes_title)).setText(getString(R.string.label_quizzes_start, sectionTitle));

        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        setHeaderTitle("あすかぶ！小テスト");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // This activity is not finished here, so Back from the quiz returns to this
                // screen. QuizzesActivity reads only the two number extras.
                Intent intent = new Intent(this, QuizzesActivity.class);
                intent.putExtra("key_chapter_number", chapterNumber);
                intent.putExtra("key_session_number", sectionNumber);
                intent.putExtra("key_session_title", sectionTitle);

                startActivity(intent);
                break;

            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes to SectionsActivity, unlike QuizzesActivity and FinalActivity, which go up to
        // SchoolActivity.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, SectionsActivity.class);
            intent.putExtra("key_chapter_number", chapterNumber);
            NavUtils.navigateUpTo(this, intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
