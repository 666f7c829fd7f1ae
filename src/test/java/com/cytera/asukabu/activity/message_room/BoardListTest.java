/*
 * Runs the board screens end to end under Robolectric against the ApiServer that BoardsBase
 * starts, reading results from laid-out rows and from server requests. The first test checks the
 * three ChannelActivity tabs, the tutorial dialog, a browser link row, bookmarking and the
 * page-change log. The second adds 20 boards to check paging. The last two follow the add-room
 * screen through creating a board with a picked image and through renaming an existing board.
 * Screens started for a result are launched by hand from the recorded intent, their result is fed
 * back with receiveResult, and each step waits with run() because replies arrive asynchronously.
 */
package com.cytera.asukabu.activity.message_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.activity.BaseRecyclerAdapter;
import com.cytera.asukabu.dto.ShowcaseViewSetting;
import com.cytera.asukabu.dto.BoardThreadsDto;
import com.cytera.asukabu.service.ApiClientFactory;
import com.cytera.asukabu.service.AsukabuService;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Jobs 37 and 39: the board tab's lists, and creating or editing a board; against the stand-in server. */
public class BoardListTest extends BoardsBase {

    @Test
    public void boardTabListsNewestPopularAndBookmarkedBoards() throws Exception {
        // A ShowcaseViewSetting is stored before launch. After launch the fragment tagged "dialog"
        // must exist and isShowedTimeline must read true, so opening the channel both shows the
        // tutorial and records that it was shown.
        PrefStore.putObjectForKey(app, PrefKey.OBJ_SHOWCASE, new ShowcaseViewSetting());
        Activity channel = AppHost.launch(new Intent(app, ChannelActivity.class));
        run(3000);
        assertNotNull(((FragmentActivity) channel).getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(PrefStore.getObjectForKey(app, PrefKey.OBJ_SHOWCASE, ShowcaseViewSetting.class).isShowedTimeline);
        // The first two tabs list the server's boards in this order; tab 2 starts empty because
        // nothing is bookmarked yet.
        List<String> boards = List.of("雑談スレッド", "明日の日経平均を語るスレ", "投資の勉強会", "口座開設キャンペーン");
        assertEquals(boards, titles(page(channel, 0)));
        assertEquals(boards, titles(page(channel, 1)));
        assertEquals(List.of(), titles(page(channel, 2)));

        // The fourth visible row shows no bookmark icon, and a tap on its image leads to an
        // ACTION_VIEW intent for a web page instead of a board screen.
        View ad = rows(page(channel, 0)).get(3);
        assertEquals(View.GONE, ad.findViewById(R.id.img_bookmark).getVisibility());
        click(ad.findViewById(R.id.img_thread));

        Intent browser = AppHost.runUntilNextActivity(1500);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.asukabu.example/rakuten", browser.getDataString());

        // Bookmarks the second board. Tab 2 is refreshed by calling its fragment's onRefresh
        // directly, after which it holds only that board.
        click(rows(page(channel, 0)).get(1).findViewById(R.id.img_bookmark));
        run(1500);
        ((SwipeRefreshLayout.OnRefreshListener) fragment(channel, 2)).onRefresh();
        run(1500);
        assertEquals(List.of("明日の日経平均を語るスレ"), titles(page(channel, 2)));
        // The log is cleared first, so get(0) is the first MobileCore entry written by the page
        // change and its favorite_amount=1 reflects the single bookmark.
        ShadowLog.clear();
        ((ViewPager) channel.findViewById(R.id.view_pager)).setCurrentItem(2);
        run(300);
        assertTrue(logged("MobileCore", "trackState board_favorite"));
        assertTrue(ShadowLog.getLogsForTag("MobileCore").get(0).msg.contains("favorite_amount=1"));
    }

    @Test
    public void theNextPageLoadsWhenTheListEndsIsShownAndNoMore() throws Exception {
        // The 20 boards are created through the API as the signed-in user, giving 24 with the four
        // already on the server.
        AsukabuService api = ApiClientFactory.createAsukabuService(app);
        for (int i = 1; i <= 20; i++) {
            api.createNewThread(part("板" + i), null, part("書き込み"), null, null).blockingFirst();
        }
        Activity channel = AppHost.launch(new Intent(app, ChannelActivity.class));
        run(2500);
        RecyclerView list = page(channel, 0);
        // The first load holds 21 of the 24 boards. Scrolling to the last adapter position loads
        // page 2, which brings the count to 24.
        assertEquals(21, ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getDataCount());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        run(2000);
        assertEquals(24, ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getDataCount());
        // A second scroll to the end adds nothing: the list still ends with the three oldest
        // seeded titles, and the last request is still the page-2 one, so no page 3 is asked for.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        run(1000);
        List<String> shown = titles(list);
        assertEquals(List.of("雑談スレッド", "明日の日経平均を語るスレ", "投資の勉強会"), shown.subList(shown.size() - 3, shown.size()));
        assertEquals("/x2/board_threads.json?page=2&order=newest", server.lastRequest);
    }

    @Test
    public void createdBoardWithAPickedImageTopsTheNewestList() throws Exception {
        ChannelActivity channel = (ChannelActivity) AppHost.launch(new Intent(app, ChannelActivity.class));
        run(2500);
        // tv_add_comment starts the add-room screen for a result; Robolectric only records the
        // intent, so the test launches it itself.
        click(channel.findViewById(R.id.tv_add_comment));
        ShadowActivity.IntentForResult add = shadowOf(channel).getNextStartedActivityForResult();
        Activity addRoom = AppHost.launch(add.intent);

        click(addRoom.findViewById(R.id.ln_pick_image));
        ShadowActivity.IntentForResult pick = shadowOf(addRoom).getNextStartedActivityForResult();
        Activity images = AppHost.launch(pick.intent);
        run(1500);
        // Picks the second image in the picker grid. The picker finishes at once, and its result
        // is delivered back to the add-room screen, which then hides the tv_select_image prompt.
        click(((RecyclerView) images.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.image_view));
        assertTrue(images.isFinishing());
        shadowOf(addRoom).receiveResult(pick.intent, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        assertEquals(View.GONE, addRoom.findViewById(R.id.tv_select_image).getVisibility());

        // Submitting with no title shows whiteDialog and keeps the screen open.
        click(addRoom.findViewById(R.id.tv_add_room));
        assertNotNull(((BaseActivity) addRoom).whiteDialog);
        assertFalse(addRoom.isFinishing());

        ((EditText) addRoom.findViewById(R.id.et_title)).setText("決算まとめ");
        // tv_title_count shows "5" for this five-character title.
        assertEquals("5", text(addRoom, R.id.tv_title_count));
        ((EditText) addRoom.findViewById(R.id.et_comment)).setText("今週の決算を語りましょう");
        click(addRoom.findViewById(R.id.tv_add_room));
        run(1500);
        assertTrue(addRoom.isFinishing());
        // The created board comes back in the key_thread_board extra and carries the picked image
        // as imageType "default2".
        BoardThreadsDto.Item made = shadowOf(addRoom).getResultIntent().getParcelableExtra("key_thread_board");
        assertEquals("default2", made.imageType);

        // Only after the result reaches the channel and it is resumed does the new board appear
        // first in tab 0.
        shadowOf(channel).receiveResult(add.intent, shadowOf(addRoom).getResultCode(), shadowOf(addRoom).getResultIntent());
        AppHost.returnTo(channel);
        run(2000);
        assertEquals("決算まとめ", titles(page(channel, 0)).get(0));
    }

    @Test
    public void ownerEditsTheBoardTitleFromTheDetailMenu() throws Exception {
        // The board is created by the signed-in user, so its detail menu offers editing. Item 0 of
        // that menu opens the add-room screen prefilled with the title and with the comment field
        // hidden.
        long mine = ApiClientFactory.createAsukabuService(app).createNewThread(part("自分の板"), null, part("最初の書き込み"), null, null)
                .blockingFirst().id;
        Activity detail = AppHost.launch(new Intent(app, RoomDetailActivity.class).putExtra("key_thread_board_id", mine));
        run(2000);
        click(detail.findViewById(R.id.btn_opt_detail));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        Activity addRoom = AppHost.launch(edit.intent);
        assertEquals("自分の板", ((EditText) addRoom.findViewById(R.id.et_title)).getText().toString());
        assertEquals(View.GONE, addRoom.findViewById(R.id.et_comment).getVisibility());

        ((EditText) addRoom.findViewById(R.id.et_title)).setText("改名した板");
        click(addRoom.findViewById(R.id.tv_add_room));
        run(1500);
        // The detail screen's title changes only once the edit screen's result is delivered to it.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(addRoom).getResultCode(), shadowOf(addRoom).getResultIntent());
        assertEquals("改名した板", text(detail, R.id.tv_title));
    }
}
