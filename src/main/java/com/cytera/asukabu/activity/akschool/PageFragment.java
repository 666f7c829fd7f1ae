/*
 * Shows one section page given as an argument and passes button taps to the host activity. The
 * host may call setButtonVisibility or showFinishButton before the view exists. Those calls only
 * record state in fields, and applyButtons replays it once onViewCreated has found the buttons.
 * The host therefore controls the buttons without tracking the fragment's lifecycle.
 */
package com.cytera.asukabu.activity.akschool;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseFragment;
import com.cytera.asukabu.dto.AkSectionItemDto;
import com.cytera.asukabu.util.ImageLoader;

/**
 * One page of a section: its title and content image, with back / next / quiz buttons whose
 * visibility the host sets; the host activity must implement PageFragmentListener.
 */
public class PageFragment extends BaseFragment {

    public interface PageFragmentListener {
        void onBackClicked();

        void onNextClicked();

        void onQuizClicked();
    }

    private AkSectionItemDto.Pages.PageItem page;
    private PageFragmentListener listener;
    private View btnBack;
    private TextView btnNext;
    private View btnQuiz;
    /**
     * Kept until the views exist; the defaults are those of a first page.
     */
    private int backVisibility = View.GONE;
    private int nextVisibility = View.VISIBLE;
    private int quizVisibility = View.GONE;
    private boolean finish = false;

    /**
     * The page goes in as a parcelable argument, so a fragment recreated by the system can rebuild
     * it in onCreate.
     */
    public static PageFragment newInstance(AkSectionItemDto.Pages.PageItem page) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity without the listener makes this cast throw ClassCastException.
        listener = (PageFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getParcelable("key_page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText(page.title);
        ImageLoader.loadImageScaledToWidth(getContext(), (ImageView) view.findViewById(R.id.img_content), page.contentImgUrl);

        btnBack = view.findViewById(R.id.btn_back);
        btnNext = view.findViewById(R.id.btn_next);
        btnQuiz = view.findViewById(R.id.btn_quiz);
        btnBack.setOnClickListener(v -> listener.onBackClicked());
        btnNext.setOnClickListener(v -> listener.onNextClicked());
        btnQuiz.setOnClickListener(v -> listener.onQuizClicked());
        // Applies whatever visibility or finish state was requested before the view existed.
        applyButtons();
    }

    /**
     * Takes View visibility constants, for example (VISIBLE, VISIBLE, GONE) for a middle page.
     * Before onViewCreated the values are only stored.
     */
    public void setButtonVisibility(int back, int next, int quiz) {
        backVisibility = back;
        nextVisibility = next;
        quizVisibility = quiz;
        applyButtons();
    }

    /**
     * On the last page of a section without quizzes, "next" finishes the section.
     */
    public void showFinishButton() {
        // The flag is never reset, so once set the label stays for the life of this fragment.
        finish = true;
        applyButtons();
    }

    private void applyButtons() {
        // btnBack is null until onViewCreated, so an early call just keeps the stored values.
        if (btnBack == null) {
            return;
        }
        btnBack.setVisibility(backVisibility);
        btnNext.setVisibility(nextVisibility);
        btnQuiz.setVisibility(quizVisibility);
        if (finish) {
            // Only the label changes; the tap still goes to onNextClicked, so the host decides
            // what happens.
            btnNext.setText("終了");
        }
    }
}
