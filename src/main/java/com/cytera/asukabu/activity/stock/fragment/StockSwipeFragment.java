/*
 * Hosts the stock detail screen as six swipeable tabs and drives both its data loading and the
 * chain of popups that follows a prediction result. On view creation it reads its arguments: a
 * positive stock id loads a past stock, otherwise it loads the current round, whose response leads
 * either to the current stock or, when the previous round's result is ready, to that result. A
 * loaded stock goes to the bet tab and the company, comment and chart tabs, and is posted on the
 * event bus. A result is saved to preferences and shown as a sequence of dialogs. Each dismissal
 * clears its part, re-saves the result and picks the next dialog, and the last step confirms the
 * result on the server and reloads the round.
 */
package com.cytera.asukabu.activity.stock.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity;
import com.cytera.asukabu.activity.setting.WinnersActivity;
import com.cytera.asukabu.activity.stock.StockActivity;
import com.cytera.asukabu.dto.AsukabuDto;
import com.cytera.asukabu.dto.CampaignDto;
import com.cytera.asukabu.dto.InitializeDto;
import com.cytera.asukabu.dto.ShowcaseViewSetting;
import com.cytera.asukabu.dto.StampsDto;
import com.cytera.asukabu.dto.StatusCode;
import com.cytera.asukabu.dto.StockDto;
import com.cytera.asukabu.dto.StockResultDto;
import com.cytera.asukabu.event.StockEvent;
import com.cytera.asukabu.event.StockResultEvent;
import com.cytera.asukabu.util.AnalyticsTracker;
import com.cytera.asukabu.util.ErrorHandler;
import com.cytera.asukabu.util.EventTracker;
import com.cytera.asukabu.util.ImageLoader;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.CoatchingDialog;
import com.cytera.asukabu.view.CustomDialogWhite;
import com.cytera.asukabu.view.CustomDialogWhiteNoTitle;
import com.cytera.asukabu.view.CustomRakutenDialog;
import com.cytera.asukabu.view.WinDialog;
import com.cytera.asukabu.view.base.AbstractSwipeFragment;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * Sub fragment Stock detail
 */
public class StockSwipeFragment extends AbstractSwipeFragment {

    /**
     * Rewritten with the name and code through the same format string whenever a stock, a result
     * or a bus StockEvent arrives.
     */
    @BindView(R.id.tv_stock_name)
    TextView tvStockName;

    /**
     * Passed to every showDelayed call, so the result and review dialogs appear 450 or 500 ms
     * after being requested instead of at once.
     */
    private Handler handler = new Handler();
    /**
     * Read from the arguments; a value above zero selects the history path in loadArguments, and a
     * missing key gives 0 and the current round.
     */
    private long stockId;
    private FragmentManager fragmentManager;
    /**
     * Set only by onStockLoaded and returned by getCurrentStock; stays null until the first stock
     * arrives, and is not updated by bus events or results.
     */
    private StockDto stockDto;
    /**
     * The result whose popups are in progress; confirmResult reads it at the end of the chain, and
     * onActivityResult uses it to resume the chain.
     */
    private StockResultDto resultDto;
    /**
     * Only set when a stock id was passed; it marks the loaded stock and stops onStockLoaded from
     * replaying a saved result.
     */
    private boolean fromHistory = false;

    /**
     * Single-method callbacks for a loaded stock, a loaded round and a result; they are
     * package-private, so only classes in this package can implement them.
     */
    interface StockCallback {
        void onStockLoaded(StockDto stock);
    }

    interface AsukabuCallback {
        void startCountDown(AsukabuDto asukabu);
    }

    interface ResultCallback {
        void showStockResult(StockResultDto result);
    }

    @Override
    public int getTabCount() {
        // Must equal the six addTab calls in setupTabs.
        return 6;
    }

    @Override
    protected int getDefaultTab() {
        // Index 1 is the bet tab given the addTab order; setupViewPager opens the pager on it.
        return 1;
    }

    @Override
    protected int getTabLayoutId() {
        return R.layout.fragment_tabbar_swipe_default;
    }

    /**
     * Shows the result of the previous prediction
     *
     * @param result
     */
    public void showResult(StockResultDto result) {
        // The flag is set before the result is stored and handed on, so the bet tab and the other
        // tabs can tell this stock came from a result.
        result.isFromResult = true;
        resultDto = result;
        tvStockName.setText(getString(R.string.format_stock_name, resultDto.stock.name, resultDto.stock.code));
        getBetFragment().asStockResultListener().showStockResult(resultDto);
        // Accepted by propagateStock because StockResultDto is a StockDto, so the tabs show the
        // result's stock. This only displays the result; the popup chain starts from showDialog.
        propagateStock(resultDto);
    }

    /**
     * Error path for the result request made in onAsukabuLoaded; unlike onStockError it leaves the
     * progress indicator as it is.
     */
    public void showError(Throwable error) {
        ErrorHandler.handleError(getActivity(), error);
    }

    public void onAsukabuLoaded(AsukabuDto asukabu) {
        // A response that arrives after the fragment is detached has no context, so it returns
        // before any preference writes or dialogs.
        if (getContext() == null) {
            return;
        }

        // propagate AsukabuDto -> BetFragment.
        getBetFragment().asAsukabuListener().startCountDown(asukabu);

        // Ends the progress started by loadAsukabu.
        dismissProgress();

        // set stockId.
        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.STOCK_ID, asukabu.current.stockId);
        // Both values come from the current round, not the previous one used for the result
        // request below.
        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.ASUKABU_DAY, asukabu.current.asukabuDate);

        // Display fragment dialog
        showCoachingDialogs();
        resetViews();
        // Runs on every round load, but shows something only when a review message has been
        // stored.
        showReviewDialog();

        // Any previous status other than RESULT_READY fetches the current stock. When it equals
        // RESULT_READY.code, the previous round's stock id and date are used to fetch its result,
        // which goes to showResult.
        if (asukabu.previous.status != StatusCode.RESULT_READY.code) {
            service.asukabuCurrent()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onStockLoaded, this::onStockError);
        } else {
            service.getResult(asukabu.previous.stockId, asukabu.previous.asukabuDate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showResult, this::showError);
        }
    }

    public void onStockLoaded(StockDto stockDto) {
        // Progress is dismissed before the null check, so even an empty response clears the
        // indicator.
        dismissProgress();

        if (stockDto == null) {
            return;
        }

        this.stockDto = stockDto;
        if (fromHistory) {
            // Sets the flag on the received object itself, so the bet tab and the propagated tabs
            // see it.
            this.stockDto.isFromHistory = true;
        }

        // Set company name
        tvStockName.setText(getString(R.string.format_stock_name, this.stockDto.stock.name, this.stockDto.stock.code));

        // propagate stockDto -> BetFragment
        getBetFragment().asStockListener().onStockLoaded(stockDto);

        // propagate stockDto -> then onStockLoaded method will call each fragment
        propagateStock(this.stockDto);

        // Replays a result persisted by saveResult. Because each popup step saves after clearing
        // its own part, an unfinished chain resumes at the first step not yet dismissed.
        if (!fromHistory){
            // get before result stockResultDto show result
            showSavedResult();
        }
    }

    /**
     * Otto subscriber for stocks posted as StockEvent. It updates the title and the three tabs,
     * but not the stockDto field or the bet tab.
     */
    @Subscribe
    public void getStockDto(StockEvent event) {
        StockDto stockDto = event.getStock();
        tvStockName.setText(getString(R.string.format_stock_name, stockDto.stock.name, stockDto.stock.code));
        propagateStock(stockDto);
    }

    /**
     * Error path for the stock requests; it also clears the progress indicator.
     */
    public void onStockError(Throwable error) {
        dismissProgress();
        ErrorHandler.handleError(getActivity(), error);
    }

    /**
     * Error path of loadAsukabu. Only an HTTP 401 whose message contains "Unauthorized" logs the
     * user out; any other error only dismisses the progress indicator.
     */
    public void handleAuthError(Throwable error) {
        dismissProgress();
        if (error instanceof HttpException) {
            HttpException httex = (HttpException) error;

            // Check Unauthorized
            if (httex.response().code() == 401 && error.getMessage() != null && error.getMessage().contains("Unauthorized")) {

                // The cast fails if the host is not a BaseTopActivity. The exception is caught, so
                // the logout steps below still run.
                try {
                    // reset previous menu selection
                    ((BaseTopActivity) getActivity()).clearMenuSelection();
                } catch (Exception ex) {
                    System.out.println("Null pointer exception");
                }

                // Stored preferences are wiped before the restart, so the new activity starts
                // without the previous session's saved values.
                PrefStore.resetPreferences(getContext());

                // restart stock activity as logged out
                Intent intent = new Intent(getActivity(), StockActivity.class);
                // With NEW_TASK, CLEAR_TASK makes the started activity the root of a fresh task
                // and finishes the activities already in it; NO_ANIMATION suppresses the
                // transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                // set logout flag
                intent.putExtra("key_logout", true);
                startActivity(intent);
                // Also finishes the current activity explicitly after starting the new one.
                getActivity().finish();
            }
        }
    }

    /**
     * The order of addTab fixes the page indexes used by the getters below: company 0, bet 1,
     * comment 2, chart 3, Q&A 4, news 5.
     */
    @Override
    protected void setupTabs() {
        addTab(getString(R.string.tab_stock_company), new CompanyFragment());
        addTab(getString(R.string.tab_stock_bet), new BetFragment());
        addTab(getString(R.string.tab_stock_comment), new CommentFragment());
        addTab(getString(R.string.tab_stock_chart), new ChartFragment());
        addTab(getString(R.string.tab_stock_qa), new QuestionFragment());
        addTab(getString(R.string.tab_stock_news), new StockNewsFragment());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored. popupRakuten was cleared and saved before the page was
        // opened, so showDialog continues with the win-streak or review step, or finishes.
        super.onActivityResult(requestCode, resultCode, data);
        // returned from the Rakuten page opened by the Rakuten popup
        if (requestCode == 123) {
            if (resultDto != null) {
                showDialog(new StockResultEvent(resultDto));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen tracking is sent instead from the page-change listener in setupViewPager and once
        // for the bet tab at setup.
        autoTrackScreen = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Used for the coaching and account dialogs; the other dialogs are shown through
        // getFragmentManager().
        this.fragmentManager = getActivity().getSupportFragmentManager();

        // Must follow super.onViewCreated, since setupViewPager already reads vp and pagerAdapter.
        // loadArguments runs second because it uses the comment tab.
        setupViewPager();
        loadArguments();
    }

    /**
     * Keeps the field and the persisted copy in step. Every popup step calls this after clearing
     * its own part, so the stored copy always lists what is left to show.
     */
    void saveResult(StockResultDto result) {
        resultDto = result;
        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.STOCK_RESULT_DTO, result);
    }

    /**
     * Removes only the persisted copy; resultDto stays so confirmResult can still read it.
     */
    void clearSavedResult() {
        PrefStore.remove(getContext(), PrefStore.PrefKey.STOCK_RESULT_DTO);
    }

    /**
     * Picks the first pending step in a fixed order: level up, grades, popupRakuten, win streak,
     * then review. For example, three grades with gradePos 1 open the second stamp, while gradePos
     * 3 skips grades entirely.
     */
    @Subscribe
    public void showDialog(StockResultEvent event) {
        StockResultDto result = event.getResult();
        // Saved before any dialog, so a result that arrives on the bus survives a restart even if
        // no popup is ever dismissed.
        saveResult(result);

        if (result.levelUp != null && result.levelUp.isUpLevel != 0) {
            showLevelUpDialog(result);
        } else if (result.grades != null && result.grades.size() > 0 && result.gradePos < result.grades.size()) {
            showGradeDialog(result, result.gradePos);
        } else if (result.popupRakuten != null) {
            createRakutenDialog(result).showDelayed(fragmentManager, handler, 450);
        } else if (result.winStreakPopup != null) {
            showWinStreakPopup(result);
        } else if (result.popupReview != null) {
            showWinReviewPopup(result);
        } else {
            finishResultFlow();
        }
    }

    /**
     * Runs only when both keys exist and the flag is true; if the flag is false, both keys stay in
     * place.
     */
    private void showReviewDialog() {
        // Show the saved review dialog message once
        if (PrefStore.contains(getContext(), PrefStore.PrefKey.SHOULD_SHOW_REVIEW_DIALOG) && PrefStore.contains(getContext(), PrefStore.PrefKey.REVIEW_DIALOG_MESSAGE)) {

            if (PrefStore.getBoolean(getContext(), PrefStore.PrefKey.SHOULD_SHOW_REVIEW_DIALOG)) {
                WinDialog winDialog = WinDialog.createTextDialog(PrefStore.getString(getContext(), PrefStore.PrefKey.REVIEW_DIALOG_MESSAGE), new WinDialog.ButtonConfig(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button fetches the campaign URL with no argument and opens it with
                        // ACTION_VIEW.
                        service.campaignUrl(null)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::openRakutenUrl, this::ignoreError);
                    }

                    private void openRakutenUrl(CampaignDto campaignDto) throws Exception {
                        dismissProgress();
                        Uri uri = Uri.parse(campaignDto.rakutenUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }


                    // A failed lookup only clears the progress indicator, and no page is opened.
                    private void ignoreError(Throwable error) throws Exception {
                        dismissProgress();
                    }
                }));

                // On dismissal, any remaining progress indicator is also cleared.
                winDialog.setDismissListener(this::onDialogDismissed);
                winDialog.setCancelable(false);
                winDialog.showDelayed(getFragmentManager(), handler, 500);

                // Both keys are removed right after the dialog is scheduled, not after it appears,
                // so the message is shown at most once.
                PrefStore.remove(getContext(), PrefStore.PrefKey.REVIEW_DIALOG_MESSAGE);
                PrefStore.remove(getContext(), PrefStore.PrefKey.SHOULD_SHOW_REVIEW_DIALOG);
            }


        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        dismissProgress();
    }

    /**
     * Needs both title and text; badgeUrl is passed through as given.
     */
    private void showWinStreakPopup(StockResultDto result) {
        if (result.winStreakPopup.title != null && result.winStreakPopup.text != null) {
            WinDialog dialog = WinDialog.createThreeLineDialog(result.winStreakPopup.title, result.winStreakPopup.text, result.winStreakPopup.badgeUrl, new WinDialog.ButtonConfig(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The popup is cleared and saved before the URL request, so a restart does not
                    // show the streak popup again.
                    result.winStreakPopup = null;
                    saveResult(resultDto);
                    service.campaignUrl(null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::openRakutenUrl, this::ignoreError);
                }

                private void openRakutenUrl(CampaignDto campaignDto) throws Exception {
                    dismissProgress();

                    // A response without a URL only logs and opens nothing.
                    if (campaignDto.rakutenUrl != null) {
                        Uri uri = Uri.parse(campaignDto.rakutenUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Log.e("RakutenUrl", "CAN'T FIND RAKUTEN");
                    }
                }

                private void ignoreError(Throwable error) throws Exception {
                    dismissProgress();
                }
            }));

            dialog.setCancelable(false);
            // Dismissal is what advances the chain: to the review popup if one is pending,
            // otherwise to finishResultFlow.
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    result.winStreakPopup = null;
                    saveResult(result);
                    if (result.popupReview != null) {
                        showWinReviewPopup(result);
                    } else {
                        finishResultFlow();
                    }
                }
            });

            Map<String, String> parameters = new HashMap<>();
            parameters.put("category", "popup");

            // Analytics is sent only for streaks of exactly 3 or 5; a streak of 4 still shows the
            // dialog but tracks nothing.
            if (result.winStreakCount == 3) {
                parameters.put("page_detail", "home_popup_3win");
                AnalyticsTracker.trackState(getContext(), "home_popup_3win", parameters);
            } else if (result.winStreakCount == 5) {
                parameters.put("page_detail", "home_popup_5win");
                AnalyticsTracker.trackState(getContext(), "home_popup_5win", parameters);
            }

            dialog.showDelayed(getFragmentManager(), handler, 450);
        } else {
            Log.e("WinPopup", "NOT ENOUGH INFORMATION");
        }
    }

    /**
     * The title is the level number joined to the unit string; for example, level 5 gives "5"
     * followed by unit_level_up.
     */
    private void showLevelUpDialog(StockResultDto result) {
        // inflat a layout
        View view = View.inflate(getContext(), R.layout.dialog_level_up, null);

        // set text
        TextView tvResult = view.findViewById(R.id.tv_result);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvResult.setText(result.levelUp.level + getString(R.string.unit_level_up));
        tvContent.setText(R.string.dialog_msg_levelup);

        // then add a onclick event while call dialog functions to close.
        CustomDialogWhiteNoTitle.DialogButton closeButton = new CustomDialogWhiteNoTitle.DialogButton(getString(R.string.dialog_btn_close), (dialog, which) -> dialog.dismiss());

        CustomDialogWhiteNoTitle dialog = CustomDialogWhiteNoTitle.createWithView(view, closeButton, null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // Once we showed the Level Up dialog then we mark the levelUp as null
                result.levelUp = null;
                // After this save, a replay of the stored result no longer starts with the
                // level-up step.
                saveResult(result);

                // Check if we have more popups to show
                // if they dont then we check if we have a popup with grades?
                if (result.grades != null && result.grades.size() > 0) {
                    // Grades restart at index 0 here, whatever gradePos holds.
                    showGradeDialog(result, 0);
                } else if (result.popupRakuten != null) {
                    // if not, then we check if we have a rakuten popup and show it, else
                    createRakutenDialog(result).showDelayed(fragmentManager, handler, 450);
                } else if (result.winStreakPopup != null) {
                    showWinStreakPopup(result);
                } else if (result.popupReview != null) {
                    showWinReviewPopup(result);
                } else {
                    // we are done with this popup, so we should finishResultFlow!
                    finishResultFlow();
                }
            }
        });

        // show dialog
        dialog.showDialog(getFragmentManager());
    }

    /**
     * Shows one stamp per call and recurses on dismissal. For example, with two grades, pos 0 is
     * shown, dismissal sets gradePos 1 and shows pos 1, and the next dismissal sets gradePos 2.
     * Since 2 is not below 2, the chain moves on to the account, streak or review step.
     */
    private void showGradeDialog(StockResultDto result, int pos) {
        // Reached when called with a position at or past the end. It clears the grades and
        // continues with the same order of later steps.
        if (pos >= result.grades.size()) {
            result.grades = null;
            saveResult(result);

            if (result.popupRakuten != null) {
                createRakutenDialog(result).showDelayed(fragmentManager, handler, 450);
            } else if (result.winStreakPopup != null) {
                showWinStreakPopup(result);
            } else if (result.popupReview != null) {
                showWinReviewPopup(result);
            } else {
                finishResultFlow();
            }

            return;
        }

        // get the stamp at this position from the grades list
        StampsDto.Item stamp = result.grades.get(pos);

        //load view from xml by using inflat
        View view = View.inflate(getContext(), R.layout.dialog_stamp_new, null);

        // find view
        ImageView imageView = view.findViewById(R.id.img_logo);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDesc = view.findViewById(R.id.tv_description);
        TextView tvContent = view.findViewById(R.id.tv_text);

        // set data
        ImageLoader.loadCircleImage(getContext(), imageView, stamp.imageUrl, R.dimen.stamp_size);
        tvTitle.setText(stamp.name);
        tvDesc.setText(stamp.description);
        tvContent.setText(stamp.content);

        CustomDialogWhite.ButtonOption buttonOption = new CustomDialogWhite.ButtonOption(getString(R.string.dialog_btn_close), (dialog, which) -> dialog.dismiss());

        // then add onclick event while call dialog functions to close.
        // create dialog
        CustomDialogWhite dialog = CustomDialogWhite.newInstanceWithView(view, getString(R.string.dialog_title_badge), null, buttonOption, null);


        // show the next grade when this one is dismissed
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {


                // gradePos is saved before the next stamp is shown, so a replay through showDialog
                // resumes at the stamp after the last one dismissed.
                result.gradePos = pos + 1;
                saveResult(result);

                if (pos + 1 < result.grades.size()) {
                    showGradeDialog(result, pos + 1);
                } else {
                    if (result.popupRakuten != null) {
                        createRakutenDialog(result).showDelayed(fragmentManager, handler, 450);
                    } else if (result.winStreakPopup != null) {
                        showWinStreakPopup(result);
                    } else if (result.popupReview != null) {
                        showWinReviewPopup(result);
                    } else {
                        finishResultFlow();
                    }
                }
            }
        });


        dialog.showDialog(getFragmentManager());
    }

    /**
     * Builds the dialog without showing it; each caller shows it 450 ms later. The click path
     * leaves the dialog open and continues the chain through onActivityResult, while a cancel
     * continues it at once.
     */
    private CustomRakutenDialog createRakutenDialog(StockResultDto result) {
        CustomRakutenDialog dialog = CustomRakutenDialog.newInstance(result.popupRakuten.text);
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int pos) {
                // Tracked before the request, so the click is counted even if the URL lookup
                // fails.
                EventTracker.newEventBuilder().setCategory("main_result_ui").setAction("bet_result").setLabel("open_account").send(getContext());

                result.popupRakuten = null;
                saveResult(result);

                // Unlike the other popups, this one asks for the campaign URL with the argument
                // "WS3".
                service.campaignUrl("WS3")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::openRakutenUrl, (error) -> cancelOnError(di, error));
            }

            private void openRakutenUrl(CampaignDto campaignDto) throws Exception {
                Uri uri = Uri.parse(campaignDto.rakutenUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Started from the fragment with request code 123, so the return lands in this
                // fragment's onActivityResult and resumes the chain.
                startActivityForResult(intent, 123);
            }

            private void cancelOnError(DialogInterface dialog, Throwable error) throws Exception {
                // A failed lookup cancels the dialog, which runs the cancel listener below, so the
                // chain still moves on.
                dialog.cancel();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clearing here as well as in the click handler means either path leaves the
                // stored result without this step.
                result.popupRakuten = null;
                saveResult(result);

                if (result.winStreakPopup != null) {
                    showWinStreakPopup(result);
                } else if (result.popupReview != null) {
                    showWinReviewPopup(result);
                } else {
                    finishResultFlow();
                }
            }
        });

        return dialog;
    }

    /**
     * Shows winReviewPopup, even though callers choose this step by checking popupReview; the
     * dialog needs the popup and its text.
     */
    private void showWinReviewPopup(StockResultDto result) {
        if (result.winReviewPopup != null) {
            if (result.winReviewPopup.text != null) {
                WinDialog dialog = WinDialog.createTextDialog(result.winReviewPopup.text, new WinDialog.ButtonConfig(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        service.campaignUrl(null)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::openMarket, this::ignoreError);
                    }

                    private void openMarket(CampaignDto campaignDto) throws Exception {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.cytera.asukabu"));
                        startActivity(intent);
                    }

                    private void ignoreError(Throwable error) throws Exception {
                        dismissProgress();
                    }
                }));
                dialog.setCancelable(false);
                // Always the last step: dismissal clears the popup, saves and finishes the flow.
                dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        result.winReviewPopup = null;
                        saveResult(result);
                        finishResultFlow();
                    }
                });

                Map<String, String> parameters = new HashMap<>();
                parameters.put("category", "popup");
                parameters.put("page_detail", "home_popup_wins_review");
                AnalyticsTracker.trackState(getContext(), "home_popup_wins_review", parameters);

                dialog.showDelayed(getFragmentManager(), handler, 450);
            } else {
                Log.e("WinReviewPopup", "NOT ENOUGH INFORMATION");
            }
        }
    }

    /**
     * Shown from loadArguments when the init object asks for it. The highlighted button opens
     * WinnersActivity, the other closes, and dismissal does nothing more.
     */
    private void showCampaignPopup() {
        View view = View.inflate(getContext(), R.layout.dialog_winner_notice, null);

        CustomDialogWhiteNoTitle.DialogButton closeButton = new CustomDialogWhiteNoTitle.DialogButton(getString(R.string.dialog_btn_close), getResources().getColor(R.color.gray_text_2), 1, (dialog, which) -> StockSwipeFragment.dismissDialog(dialog, which));

        CustomDialogWhiteNoTitle.DialogButton winnerButton = new CustomDialogWhiteNoTitle.DialogButton(getString(R.string.dialog_view_news), getResources().getColor(R.color.light_red), 1, (dialog, which) -> StockSwipeFragment.this.openWinners(dialog, which));

        CustomDialogWhiteNoTitle dialog = CustomDialogWhiteNoTitle.createWithoutBackground(view, winnerButton, closeButton);
        dialog.setOnDismissListener(dialog1 -> StockSwipeFragment.ignoreDialog(dialog1));
        dialog.showDialog(getFragmentManager());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openWinners(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(getContext(), WinnersActivity.class);
        startActivity(intent);
    }

    private static void ignoreDialog(DialogInterface dialog) {
    }

    /**
     * Returns without action when nothing is stored, either because no result was saved or because
     * finishResultFlow cleared it.
     */
    private void showSavedResult() {
        StockResultDto result = PrefStore.getObjectForKey(getContext(), PrefStore.PrefKey.STOCK_RESULT_DTO, StockResultDto.class);
        if (result != null) {
            showDialog(new StockResultEvent(result));
        }
    }

    /**
     * Clears the stored result, then posts the confirmation; if it succeeds, onResultConfirmed
     * reloads the round.
     */
    private void finishResultFlow() {
        resetViews();
        clearSavedResult();
        confirmResult();
    }

    // BetFragment
    public BetFragment getBetFragment() {
        // Indexes must match the addTab order in setupTabs; a changed order makes these casts
        // fail.
        return (BetFragment) pagerAdapter.getItem(1);
    }

    // Chartfragment
    public ChartFragment getChartFragment() {
        return (ChartFragment) pagerAdapter.getItem(3);
    }

    // commentFragment
    public CommentFragment getCommentFragment() {
        return (CommentFragment) pagerAdapter.getItem(2);
    }

    // Company
    public CompanyFragment getCompanyFragment() {
        return (CompanyFragment) pagerAdapter.getItem(0);
    }

    /**
     * Reflects only stocks delivered through onStockLoaded.
     */
    public StockDto getCurrentStock() {
        return stockDto;
    }

    private void loadArguments() {

        // getArguments must be non-null. Bundle.getLong returns 0 for a missing key, so a missing
        // id loads the current round, while an id of 42 loads stock 42 for the given date.
        stockId = getArguments().getLong("key_stock_id");
        String asukabuDay = getArguments().getString("key_asukabu_date");

        // if we come to stock page from history
        if (stockId > 0) {
            fromHistory = getArguments().getBoolean("KEY_IS_FROM_HISTORY");
            loadStockFromHistory(stockId, asukabuDay);
        } else {
            loadAsukabu();
        }

        InitializeDto initializeDto = PrefStore.getObjectForKey(getContext(), PrefStore.PrefKey.OBJ_INIT, InitializeDto.class);

        // Shown only when the stored init object exists and its flag is Boolean true; a null flag
        // counts as false.
        if ((initializeDto != null) && (initializeDto.isShowCampaignPopup != null) && (initializeDto.isShowCampaignPopup)) {
            showCampaignPopup();
        }
    }

    private void loadStockFromHistory(long stockId, String asukabuDay) {
        // No progress indicator is started here, though onStockLoaded and onStockError both
        // dismiss one.
        service.getStockFromHistory(stockId, asukabuDay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStockLoaded, this::onStockError);

        // Requested right away, in parallel with the stock request rather than after it.
        getCommentFragment().showTimelineComments();
    }

    @SuppressLint("CheckResult")
    private void loadAsukabu() {
        // Dismissed by onAsukabuLoaded on success or by handleAuthError on failure.
        showProgress();

        service.asukabu()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAsukabuLoaded, this::handleAuthError);

        getCommentFragment().showTimelineComments();
    }

    @SuppressLint("CheckResult")
    private void confirmResult() {
        // Needs a held result with a non-zero stock id and a date; otherwise nothing is posted and
        // the round is not reloaded.
        if (resultDto != null) {
            if (resultDto.stock.stockId != 0 && resultDto.asukabuDate != null) {
                service.postResultConfirm(resultDto.stock.stockId, resultDto.asukabuDate)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((result) -> onResultConfirmed(result), error -> ErrorHandler.handleError(activity, error));
            }
        }
    }

    /**
     * The confirmed result itself is not used; the round is simply loaded again, which starts a
     * new pass through onAsukabuLoaded.
     */
    private void onResultConfirmed(StockResultDto result) throws Exception {
        loadAsukabu();
    }

    private void setupViewPager() {
        // The page is set before the listener is added, so the listener does not report the first
        // page; the explicit trackScreen call at the end covers it.
        vp.setCurrentItem(getDefaultTab());
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tabs 4 and 5 have no case, so selecting them sends no message or tracking.
                switch (position) {
                    case 0:
                        showMessage(getString(R.string.analytics_screen_top_tab_company));
                        getCompanyFragment().sendAnalytics();
                        break;
                    case 1:
                        showMessage(getString(R.string.analytics_screen_top_tab_bet));
                        getBetFragment().trackScreen();
                        break;
                    case 2:
                        showMessage(getString(R.string.analytics_screen_top_tab_comment));
                        getCommentFragment().trackHomeScreen();
                        break;
                    case 3:
                        showMessage(getString(R.string.analytics_screen_top_tab_chart));
                        // Enabled before the call so that trackChartView runs with tracking
                        // switched on.
                        getChartFragment().trackingEnabled = true;
                        getChartFragment().trackChartView();
                        break;
                }
            }
        });
        getBetFragment().trackScreen();
    }

    private void resetViews() {
    }

    // Coaching dialogs
    private void showCoachingDialogs() {

        // showcaseViewSetting  holds SharedPreference for the showcase view setting
        if (!PrefStore.contains(getContext(), PrefStore.PrefKey.OBJ_SHOWCASE)) {
            PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.OBJ_SHOWCASE, new ShowcaseViewSetting());
        }

        // set fragment dialog visibility value
        ShowcaseViewSetting showcaseViewSetting = PrefStore.getObjectForKey(getContext(), PrefStore.PrefKey.OBJ_SHOWCASE, ShowcaseViewSetting.class);

        if (showcaseViewSetting != null) {
            // Shown on every round load until the dismiss target records it; a cancel records
            // nothing.
            if (showcaseViewSetting.isShowedStockMainBet == false) {
                final CoatchingDialog dialog = CoatchingDialog.newInstance("あすの予想", "上げか？下げか？\nタップして予想しましょう！\n株スクールでは株の基本を学べます！");

                // When the dialog calls dismiss() on this target, the flag is set on the same
                // settings object and stored again.
                dialog.setDismissTarget(new DialogInterface() {
                    @Override
                    public void dismiss() {
                        showcaseViewSetting.isShowedStockMainBet = true;
                        PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.OBJ_SHOWCASE, showcaseViewSetting);
                    }

                    @Override
                    public void cancel() {
                    }
                });

                dialog.showDialog(fragmentManager);
            }
        }

        boolean isBetted = PrefStore.getBoolean(getContext(), PrefStore.PrefKey.IS_BETTED);
        if (showcaseViewSetting != null) {
            // Needs a prior bet recorded under IS_BETTED. The flag is saved before the dialog is
            // shown, so this dialog appears only once, even if it is never closed.
            if (showcaseViewSetting.isShowedChangeBet == false && isBetted) {
                showcaseViewSetting.isShowedChangeBet = true;
                PrefStore.putObjectForKey(getContext(), PrefStore.PrefKey.OBJ_SHOWCASE, showcaseViewSetting);

                Map<String, String> parameters = new HashMap<>();
                parameters.put("category", "popup");
                parameters.put("page_detail", "home_popup_firststep");
                AnalyticsTracker.trackState(getContext(), "home_popup_firststep", parameters);

                CoatchingDialog
                        .newInstance("あすの予想", "当日の9時までは予想の変更をすることができます。\n" +
                                "予想結果は15時30分に発表されます。\n" +
                                "左右にスワイプしてこの企業の情報を得たり、タイムラインでのコメントを参考にしましょう。\n")
                        .show(fragmentManager, "dialog");
            }
        }
    }


    /**
     * Propagate stockDto to child fragments
     *
     * @param stockDto
     */
    private void propagateStock(StockDto stockDto) {
        // Sets the flag on the caller's object, so every stock or result passed here is marked to
        // show the review popup.
        stockDto.isShowReviewPopup = true;

        getCompanyFragment().getSwipeListener().onStockLoaded(stockDto);
        getCommentFragment().asStockSwipeListener().onStockLoaded(stockDto);
        getChartFragment().asSwipeListener().onStockLoaded(stockDto);
        // the Q&A and news tabs and the cards on them take the stock from the bus
        bus.post(stockDto);
    }
}
