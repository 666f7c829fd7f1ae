/*
 * Shows the shared comment timeline. After the layout is inflated, the embedded comment fragment
 * is switched to public comments and its screen view is tracked. A stored showcase setting then
 * decides whether a one-time coaching dialog appears, and the setting is written back through
 * PrefStore so the dialog is shown only once.
 */
package com.cytera.asukabu.activity.voice;

import android.os.Bundle;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseTopActivity;
import com.cytera.asukabu.activity.stock.fragment.CommentFragment;
import com.cytera.asukabu.dto.ShowcaseViewSetting;
import com.cytera.asukabu.util.PrefStore;
import com.cytera.asukabu.view.CoatchingDialog;

public class CommentsActivity extends BaseTopActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        setTabComments();

        // The layout must be set first because the fragment comes from it; a missing id would give
        // null here and fail on the next call.
        CommentFragment fragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.comment_fragment);
        fragment.showPublicComments();
        fragment.trackTimelineScreen();

        ShowcaseViewSetting viewSetting = PrefStore.getObjectForKey(this, PrefStore.PrefKey.OBJ_SHOWCASE, ShowcaseViewSetting.class);
        // If no setting is stored, no dialog is ever shown; a flag already set also stops here.
        if (viewSetting == null || viewSetting.isShowedComment) {
            return;
        }

        CoatchingDialog dialog = CoatchingDialog.newInstance("タイムライン",
                "気軽にコメントを書き込んでみんなで話してみましょう！");

        dialog.show(getSupportFragmentManager(), "dialog");

        // The flag is saved after the dialog is shown, so later launches skip it.
        viewSetting.isShowedComment = true;
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.OBJ_SHOWCASE, viewSetting);
    }

}
