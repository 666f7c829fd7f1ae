/*
 * Loading, drawing and navigation run in a fixed order. onResume requests the chapters on an io
 * thread. onChaptersLoaded then posts the result and rebuilds the rows on the main thread. The
 * click handlers it attaches choose the next screen. All rows live in one flat container: a
 * chapter row followed by its section rows.
 */
package com.cytera.asukabu.activity.akschool.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.activity.akschool.PagesActivity;
import com.cytera.asukabu.activity.akschool.SectionsActivity;
import com.cytera.asukabu.dto.AkChapterItemDto;
import com.cytera.asukabu.dto.AkListChapterDto;
import com.cytera.asukabu.dto.AkSectionItemDto;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The chapter list of the school, each chapter with its sections. A chapter opens its sections
 * screen, a section with pages opens them in PagesActivity; locked chapters open nothing. The
 * list is posted on the bus so SchoolActivity can show its banner.
 */
public class ChaptersFragment extends BaseFragment {

    /**
     * Found in onViewCreated, which runs before onResume starts the load that fills it.
     */
    private LinearLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chapters, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.container);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each return, so progress made in the sections and pages screens shows.
        service.getChapters(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChaptersLoaded, e -> ErrorHandler.handleError(getContext(), e));
    }

    public void onChaptersLoaded(AkListChapterDto dto) {
        bus.post(dto);
        // Clearing first keeps repeated onResume loads from stacking duplicate rows.
        container.removeAllViews();
        for (AkChapterItemDto chapter : dto.chapters.items) {
            View chapterView = View.inflate(getContext(), R.layout.item_chapter, null);
            ((TextView) chapterView.findViewById(R.id.tv_title)).setText(chapter.title);
            ((TextView) chapterView.findViewById(R.id.tv_progress)).setText(chapter.progress.progress + "/" + chapter.progress.total);
            ImageLoader.loadImage(getContext(), (ImageView) chapterView.findViewById(R.id.img_label), chapter.labelImgUrl);
            // Locked chapters are dimmed but still clickable; openSections ignores the tap.
            chapterView.setAlpha(chapter.unlocked ? 1f : 0.5f);
            chapterView.setOnClickListener(v -> openSections(chapter));
            container.addView(chapterView);

            // Section rows go in the same container right after their chapter, so the screen is
            // one list, not nested.
            for (AkSectionItemDto section : chapter.sections.items) {
                View sectionView = View.inflate(getContext(), R.layout.item_section, null);
                ((ImageView) sectionView.findViewById(R.id.checkbox)).setImageResource(section.completed ? R.drawable.checkbox_on : R.drawable.checkbox_off);
                ((TextView) sectionView.findViewById(R.id.tv_title)).setText(section.title);
                // Section rows are not dimmed; the lock is checked in openPages.
                sectionView.setOnClickListener(v -> openPages(chapter, section));
                container.addView(sectionView);
            }
        }
    }

    private void openSections(AkChapterItemDto chapter) {
        if (chapter.unlocked) {
            Intent intent = new Intent(getActivity(), SectionsActivity.class);
            intent.putExtra("key_chapter_number", chapter.chapterNumber);
            startActivity(intent);
        }
    }

    private void openPages(AkChapterItemDto chapter, AkSectionItemDto section) {
        // A section without pages falls back to the chapter's sections screen, which checks the
        // lock itself. For example, an empty section in a locked chapter opens nothing.
        if (section.pages == null || section.pages.items == null || section.pages.items.isEmpty()) {
            openSections(chapter);
        } else if (chapter.unlocked) {
            Intent intent = new Intent(getActivity(), PagesActivity.class);
            // The whole section goes as an extra, read back under this exact key.
            intent.putExtra("key_ak_secion_item", section);
            intent.putExtra("key_chapter_number", chapter.chapterNumber);
            startActivity(intent);
        }
    }
}
