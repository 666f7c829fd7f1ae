/*
 * Checks the question-and-answer flows of the stock screen on a fixed 360 by 640 dp screen with
 * native graphics, so views get real positions for inside() and tapAt. Each test opens the stock
 * screen and reaches the Q&A tab and its cards through page(). It follows the intents the app
 * starts with settle and open. post() fills in and sends the PostQAActivity form, then returns
 * whatever that form starts next. Results are checked both on screen and against the server
 * through the api client; nices() reads back an answer's like count this way.
 */
package com.cytera.asukabu.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.MainApplication;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.long_asukabu.AnswersActivity;
import com.cytera.asukabu.activity.long_asukabu.PostQAActivity;
import com.cytera.asukabu.activity.stock.fragment.MainQAFragment;
import com.cytera.asukabu.activity.stock.fragment.QuestionFragment;
import com.cytera.asukabu.activity.stock.fragment.StockMainResultFragment;
import com.cytera.asukabu.dto.AnswersDto;
import com.cytera.asukabu.dto.StockDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.schedulers.TestScheduler;

/**
 * Job 22 (and the Q&A part of job 20): questions and answers, the buy-stock menu, the result summary card. The start's
 * screen size, on which the list under the two cards of the Q&A tab must keep room for its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionJobsTest extends StockJobsBase {

    /**
     * The question already seeded on the server; rows, the card and questionsHaveRoom all look it
     * up by this exact text.
     */
    private static final String SEEDED = "配当の権利確定日はいつですか？";

    @Test
    public void answerThePickedQuestionThenAskOneAndLikeAnAnswer() throws Exception {
        StockActivity stock = openStock();
        // questionsHaveRoom moves the pager to the Q&A tab, so that tab's views are laid out
        // before rows are looked up.
        questionsHaveRoom(stock);
        View tab = page(stock, QuestionFragment.class).getView();
        View card = page(stock, MainQAFragment.class).getView();
        // Before anything is posted, the row's count reads one answer: the one already on the
        // server.
        assertEquals("1アンサー", text(row(tab, R.id.main_view, R.id.tv_question, SEEDED), R.id.tv_num_answer));
        assertEquals(SEEDED, text(card, R.id.tv_question));

        // The card's answer button leads to the post form. post() checks this, sends the answer
        // and returns the next intent, which must be the answers screen.
        card.findViewById(R.id.btn_answer).performClick();
        Intent answers = post(settle(500), "3月末と9月末です。");
        assertEquals(AnswersActivity.class.getName(), answers.getComponent().getClassName());
        AnswersActivity screen = open(answers);
        View content = screen.findViewById(android.R.id.content);
        assertEquals(SEEDED, text(content, R.id.tv_question));
        View mine = row(content, R.id.recycler_view, R.id.tv_answer, "3月末と9月末です。");
        // getLongExtra falls back to 0 when question_id is absent, and the server checks below
        // would then query question 0.
        long question = answers.getLongExtra("question_id", 0);
        // Two answers now: the seeded one plus the one just posted.
        assertEquals(2, api.getAnswers(question, 1).blockingFirst().items.size());
        // click settles 1.2 seconds, enough for the like to reach the server and for the count to
        // redraw.
        click(mine, R.id.tv_nice);
        assertEquals("1", text(mine, R.id.tv_nice));
        // nices returns -1 when no answer has that text, so a result of 1 shows the server
        // recorded the like on this exact answer.
        assertEquals(1, nices(question, "3月末と9月末です。"));

        tab.findViewById(R.id.btn_post_question).performClick();
        Intent ask = settle(500);
        // The ask intent carries the current stock's id from the API as its stock_id extra.
        assertEquals(api.asukabuCurrent().blockingFirst().stock.stockId, ask.getLongExtra("stock_id", 0));
        assertNull("no redirect after a question", post(ask, "来期の見通しは？"));
        // Robolectric hands RESULT_OK back to the stock screen as if the form had closed, and that
        // result makes the tab reload.
        shadowOf(stock).receiveResult(ask, Activity.RESULT_OK, null);
        // row settles first, which gives the reloaded list time to show the new question.
        assertNotNull("the list reloads with it", row(tab, R.id.main_view, R.id.tv_question, "来期の見通しは？"));
    }

    @Test
    public void questionsCanBeReportedAndOwnAnswersDeleted() throws Exception {
        StockActivity stock = openStock();
        View tab = page(stock, QuestionFragment.class).getView();
        // Reads the first question of the current stock from the server, so the report count can
        // be checked against its id.
        long question = api.getQuestions(api.asukabuCurrent().blockingFirst().stock.stockId, 1).blockingFirst().items.get(0).questionId;
        row(tab, R.id.main_view, R.id.tv_question, SEEDED).findViewById(R.id.btn_report).performClick();
        // menu() lists the titles of the latest AlertDialog; a question's report button offers a
        // single report item.
        assertEquals("[通報する]", menu());
        choose(0);
        // The server counts reports per kind and id; one report for this question is expected.
        assertEquals(1, server.reports("StockQuestion", question));

        // Posted through the api with the signed-in user's token, so this answer is the user's
        // own.
        api.postAnswer(question, "自分の回答").blockingFirst();
        // The answers screen opens directly from just the question_id extra.
        AnswersActivity screen = open(new Intent(app, AnswersActivity.class).putExtra("question_id", question));
        View content = screen.findViewById(android.R.id.content);
        // Long-pressing someone else's answer offers only reporting.
        row(content, R.id.recycler_view, R.id.tv_answer, "3月末と9月末です。").performLongClick();
        assertEquals("[通報する]", menu());
        choose(0);
        // Long-pressing one's own answer offers only deletion.
        row(content, R.id.recycler_view, R.id.tv_answer, "自分の回答").performLongClick();
        assertEquals("[削除する]", menu());
        choose(0);
        // After the deletion the server holds one answer, the seeded one.
        assertEquals(1, api.getAnswers(question, 1).blockingFirst().items.size());
        assertNull(row(content, R.id.recycler_view, R.id.tv_answer, "自分の回答"));
        // The progress dialog shown while deleting must be dismissed once it ends.
        assertFalse("the progress closes", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buyStockMenuAndResultSummaryCard() throws Exception {
        // Before the stock has loaded, iSPEED has no code to open: nothing opens.
        TestScheduler held = AppHost.holdRequests();
        // Launched through AppHost instead of open, so nothing settles and, with requests held,
        // the stock has not loaded.
        StockActivity loading = (StockActivity) AppHost.launch(new Intent(app, StockActivity.class));
        page(loading, MainQAFragment.class).getView().findViewById(R.id.btn_buy_stock).performClick();
        // Called only to let the menu appear; its titles are not checked at this point.
        menu();
        // Picking the second item before the stock code is known starts no activity, so choose
        // returns null.
        assertNull(choose(1));
        // Released before openStock, so the later loads can proceed.
        AppHost.release(held);

        StockActivity stock = openStock();
        StockDto today = api.asukabuCurrent().blockingFirst();
        View card = page(stock, MainQAFragment.class).getView();
        card.findViewById(R.id.btn_buy_stock).performClick();
        // Once loaded, the menu has two items in this order.
        assertEquals("[口座を開設する, iSPEEDで見る]", menu());
        // The first item opens a fixed address that carries no stock data.
        assertEquals("https://www.asukabu.example/rakuten", choose(0).getDataString());
        card.findViewById(R.id.btn_buy_stock).performClick();
        menu();
        // The second item's URI is built from the stock code plus a .T suffix; a code of 1234
        // gives code=1234.T.
        assertEquals("ispeed://stock/detail?code=" + today.stock.code + ".T", choose(1).getDataString());

        View summary = page(stock, StockMainResultFragment.class).getView();
        // The next-day button stays hidden while the current day has no result.
        assertEquals(View.GONE, summary.findViewById(R.id.btn_bet_next_day).getVisibility());
        // A bet with the value 2, which the result tests treat as a forecast of a fall, is
        // followed by a close 50 below the current price.
        api.bet(today.stock.stockId, today.asukabuDate, 2).blockingFirst();
        server.closeDay(today.current.price - 50);
        // A fresh screen is opened so that the closed day's result is loaded.
        stock = openStock();
        summary = page(stock, StockMainResultFragment.class).getView();
        // With this single bet and a fall, the down share reads 100%.
        assertEquals("100%", text(summary, R.id.tv_percent_down));
        // Repeats the room check now that the summary card is showing.
        questionsHaveRoom(stock);
        // isShown requires the view and all its ancestors to be visible.
        assertTrue(summary.findViewById(R.id.btn_bet_next_day).isShown());
        click(summary, R.id.btn_bet_next_day);
        // The next-day tap moves the previous day's status to 5, the same value the result tests
        // read after confirmation.
        assertEquals(5, api.asukabu().blockingFirst().previous.status);
        // After one use the button no longer shows.
        assertFalse("no second move to the next day", summary.findViewById(R.id.btn_bet_next_day).isShown());
        // The bet tab leaves the result card (fl_bet) and shows the betting layout (rl_bet) again.
        View bet = swipe(stock).getBetFragment().getView();
        assertEquals("the bet tab is back to betting", View.VISIBLE, bet.findViewById(R.id.rl_bet).getVisibility());
        assertEquals(View.GONE, bet.findViewById(R.id.fl_bet).getVisibility());

        // A result without its current quote: the card shows, without the price fields.
        StockDto noQuote = api.asukabuCurrent().blockingFirst();
        // With current cleared and isFromResult set, posting this StockDto on the bus feeds the
        // card a result with no quote.
        noQuote.current = null;
        noQuote.isFromResult = true;
        MainApplication.get(app).getBus().post(noQuote);
        // The summary card must stay visible after the quote-less result arrives.
        assertEquals(View.VISIBLE, summary.getVisibility());
    }

    /** On the Q&A tab, a question row and 質問する lie whole inside the tab, and a tap on the row opens its answers. */
    private void questionsHaveRoom(StockActivity stock) throws Exception {
        ((ViewPager) stock.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        View tab = page(stock, QuestionFragment.class).getView();
        View question = row(tab, R.id.main_view, R.id.tv_question, SEEDED);
        // question is null when the seeded row is not laid out in the list, hence the null check
        // before inside().
        assertTrue("a row has room", question != null && inside(tab, question));
        assertTrue("質問する has room", inside(tab, tab.findViewById(R.id.btn_post_question)));
        AppHost.tapAt(question);
        // The tap on the row must start the answers screen, checked through the class name of the
        // intent settle returns.
        assertEquals(AnswersActivity.class.getName(), settle(500).getComponent().getClassName());
    }

    /** Posts on the PostQAActivity of this intent; returns what it opens next, or null. */
    private Intent post(Intent intent, String text) throws Exception {
        // post() only accepts intents aimed at the form screen.
        assertEquals(PostQAActivity.class.getName(), intent.getComponent().getClassName());
        PostQAActivity screen = open(intent);
        ((EditText) screen.findViewById(R.id.et_text)).setText(text);
        screen.findViewById(R.id.btn_post).performClick();
        // Waits up to 1.5 seconds for the send and for any activity the form starts afterwards.
        Intent next = settle(1500);
        // The form must finish with RESULT_OK whether or not it starts anything next.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return next;
    }

    /**
     * Scans only page 1 of the answers and returns the like count of the first answer whose text
     * matches exactly, or -1 if none does.
     */
    private int nices(long question, String text) {
        for (AnswersDto.Item a : api.getAnswers(question, 1).blockingFirst().items) {
            if (a.text.equals(text)) {
                return a.nices;
            }
        }
        return -1;
    }
}
