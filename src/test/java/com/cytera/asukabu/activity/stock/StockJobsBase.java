package com.cytera.asukabu.activity.stock;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cytera.asukabu.AppHost;
import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.stock.fragment.StockSwipeFragment;
import com.cytera.asukabu.dto.ShowcaseViewSetting;
import com.cytera.asukabu.service.ApiClientFactory;
import com.cytera.asukabu.service.AsukabuService;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Shared by the stock job tests: the stand-in server, a signed-in user and the screens as the app opens them. */
abstract class StockJobsBase {

    final Application app = RuntimeEnvironment.getApplication();
    ApiServer server;
    AsukabuService api;
    long userId;

    @Before
    public void setUp() {
        server = ApiServer.start();
        AppHost.startDevice();
        userId = server.addUser("taro", "taro@example.com", "secret");
        PrefStore.putObjectForKey(app, PrefKey.USER_ID, userId);
        PrefStore.putObjectForKey(app, PrefKey.AUTH_TOKEN, server.issueToken(userId));
        ShowcaseViewSetting seen = new ShowcaseViewSetting();
        seen.isShowedStockMainBet = seen.isShowedChangeBet = seen.isShowedComment = seen.isShowedTimeline = true;
        PrefStore.putObjectForKey(app, PrefKey.OBJ_SHOWCASE, seen);
        api = ApiClientFactory.createAsukabuService(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked") T activity = (T) AppHost.launch(intent);
        settle(2500);
        return activity;
    }

    StockActivity openStock() throws Exception {
        return open(new Intent(app, StockActivity.class));
    }

    static StockSwipeFragment swipe(Activity stock) {
        return (StockSwipeFragment) ((FragmentActivity) stock).getSupportFragmentManager().findFragmentById(R.id.fl_stock);
    }

    /** The live page of this type in the stock screen's tabs (or a card inside one). */
    static <T extends Fragment> T page(Activity stock, Class<T> type) {
        java.util.List<Fragment> all = new java.util.ArrayList<>(swipe(stock).getChildFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The item view of a list showing this text in the view with textId, or null. */
    static View row(View list, int listId, int textId, String text) throws InterruptedException {
        settle(300);
        android.support.v7.widget.RecyclerView rv = list.findViewById(listId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tv = rv.getChildAt(i).findViewById(textId);
            if (tv instanceof TextView && text.equals(((TextView) tv).getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** The titles of the context menu the app just opened. */
    static String menu() throws InterruptedException {
        settle(200);
        android.widget.ListAdapter items = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(String.valueOf(items.getItem(i)));
        }
        return titles.toString();
    }

    /** Picks an item of that menu; returns the activity the app started meanwhile, or null. */
    static Intent choose(int index) throws InterruptedException {
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        return settle(1500);
    }

    /** Runs the main looper with real time passing; returns the activity the app started meanwhile, or null. */
    static Intent settle(long millis) throws InterruptedException {
        return AppHost.runUntilNextActivity(millis);
    }

    /** The view of the showing dialog with this tag, wherever in the fragment tree it was shown. */
    static View dialogView(Activity activity, String tag) {
        DialogFragment dialog = find(((FragmentActivity) activity).getSupportFragmentManager(), tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getView();
    }

    static DialogFragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f instanceof DialogFragment && f.isAdded() && !f.isRemoving()) {
            return (DialogFragment) f;
        }
        for (Fragment child : fm.getFragments()) {
            DialogFragment found = child != null && child.isAdded() ? find(child.getChildFragmentManager(), tag) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the view has height and lies whole, top to bottom, inside the outer view (its window, if that is its root). */
    static boolean inside(View outer, View view) {
        int[] from = new int[2], at = new int[2];
        outer.getLocationInWindow(from);
        view.getLocationInWindow(at);
        return view.getHeight() > 0 && at[1] >= from[1] && at[1] + view.getHeight() <= from[1] + outer.getHeight();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        settle(1200);
    }
}
