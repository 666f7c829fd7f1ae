/*
 * Walks the user through one section's pages in a ViewPager filled by PagesAdapter, using the
 * section and chapter number taken from the intent. Each PageFragment reports its back, next and
 * quiz button taps through PageFragmentListener. onPageScrollStateChanged sets which of the three
 * buttons the current page shows once scrolling settles. Next on the last page posts a completion
 * check and opens FinalActivity with the result. The quiz button opens StartQuizzesActivity for
 * this chapter and section.
 */
package com.cytera.asukabu.activity.akschool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.akschool.quizzes.FinalActivity;
import com.cytera.asukabu.activity.akschool.quizzes.StartQuizzesActivity;
import com.cytera.asukabu.dto.AkSectionItemDto;
import com.cytera.asukabu.dto.QuizzResultDto;
import com.cytera.asukabu.util.ErrorHandler;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PageFragment.PageFragmentListener {

    private AkSectionItemDto section;
    private PagesAdapter pagerAdapter;
    @BindView(R.id.pager) ViewPager viewPager;
    private int chapterNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pages);


        // Required extra: section is dereferenced for the adapter, the title and every button
        // decision below.
        section = getIntent().getParcelableExtra("key_ak_secion_item");

        // Becomes 0 when the caller sends no chapter number.
        this.chapterNumber = getIntent().getIntExtra("key_chapter_number", 0);

        pagerAdapter = new PagesAdapter(getSupportFragmentManager(), section);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        setHeaderTitle(section.title);
    }

    @Override
    public void onPageSelected(int position) {
        getSupportActionBar().setTitle(section.title);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only SCROLL_STATE_IDLE shows buttons for the current page. Any other state hides all three.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        int currentItem = viewPager.getCurrentItem();
        PageFragment page = pagerAdapter.getPage(currentItem);

        // Example for a five-page section with no quizzes: page 0 gets GONE, VISIBLE, GONE; pages
        // 1 to 3 get VISIBLE, VISIBLE, GONE; page 4 gets VISIBLE, VISIBLE, GONE plus the finish
        // button.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Tested before the last-page case, so a one-page section always gets the first-page
            // layout and never reaches the quiz or finish branch.
            if (currentItem == 0) {
                page.setButtonVisibility(View.GONE, View.VISIBLE, View.GONE);
            } else if (currentItem == section.pages.items.size() - 1) {
                // When the section has quizzes, the last page swaps the second button for the
                // third one.
                if (section.quizzes > 0) {
                    page.setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
                } else {
                    page.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
                    page.showFinishButton();
                }
            } else {
                page.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
            }
        } else {
            page.setButtonVisibility(View.GONE, View.GONE, View.GONE);
        }
    }

    /**
     * Success path of the completion check posted from onNextClicked; it hides the progress shown
     * there.
     */
    public void onQuizzResult(QuizzResultDto quizzResultDto) {
        dismissProgress();

        // show success
        Intent intent = new Intent(this, FinalActivity.class);
        intent.putExtra("key_quizz_result", quizzResultDto);
        startActivity(intent);
    }

    public void ignoreError(Throwable t) {
        dismissProgress();
        ErrorHandler.handleError(this, t);
    }

    @Override
    public void onBackClicked() {
        // Page 0 hides this button when scrolling is idle, so a back tap normally comes from a
        // later page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @Override
    public void onNextClicked() {
        // Moves forward while pages remain, for example from index 2 to 3 of five pages. On the
        // last index it posts the completion check instead.
        if (viewPager.getCurrentItem() < section.pages.items.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            // no quizz available, just finished the section
            showProgress();
            // The request runs on the io scheduler and both outcomes come back on the main thread,
            // where each one dismisses the progress shown above.
            service.postCheck(chapterNumber, section.sectionNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((quizz) -> onQuizzResult(quizz), (e) -> ignoreError(e));
        }
    }

    @Override
    public void onQuizClicked() {
        // The quiz screen gets the chapter number, the section number and the section title.
        Intent intent = new Intent(this, StartQuizzesActivity.class);
        intent.putExtra("key_chapter_number", chapterNumber);
        intent.putExtra("key_session_number", section.sectionNumber);
        intent.putExtra("key_session_title", section.title);
        startActivity(intent);
    }
}
