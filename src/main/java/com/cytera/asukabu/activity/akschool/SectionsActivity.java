/*
 * Lists the sections of one chapter by fetching them through service.getSections and inflating one
 * row per section with a check mark and a title. Tapping a row opens SchoolWebviewActivity for a
 * result with request code 11. When that activity returns RESULT_OK, the list is fetched again and
 * this activity sets RESULT_OK so its own caller can refresh too. Tapping the campaign banner
 * fetches the campaign URL, logs the tap and opens the URL in an outside app.
 */
package com.cytera.asukabu.activity.akschool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytera.asukabu.R;
import com.cytera.asukabu.activity.BaseActivity;
import com.cytera.asukabu.dto.AkChapterItemDto;
import com.cytera.asukabu.dto.AkSectionItemDto;
import com.cytera.asukabu.dto.CampaignDto;
import com.cytera.asukabu.util.AppsFlyerTracker;
import com.cytera.asukabu.util.EventTracker;
import com.cytera.asukabu.util.ImageLoader;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class SectionsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.container)
    LinearLayout mLayout;
    @BindView(R.id.img_campaign)
    ImageView imgCampaign;
    /**
     * Filled from key_chapter_number in onCreate, or 0 when that extra is missing.
     */
    private int chapterNumber = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sections);

        setHeaderTitle("あすかぶ！");

        this.chapterNumber = getIntent().getIntExtra("key_chapter_number", 0);

        // The same request runs again in onActivityResult when a section returns finished.
        service.getSections(chapterNumber, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> showChapter(result), (e) -> ignoreError(e));
    }
    @OnClick(R.id.img_campaign)
    void clickCampaign() {
        EventTracker.trackUiAction(this, "campaign_press", "section");
        EventTracker.newEventBuilder()
                .setCategory("school_ui")
                .setAction(String.format("chapter%d_click_ui", chapterNumber))
                .setLabel("campaign")
                .send(this);

        showProgress();
        service.campaignUrl(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((dto) -> openCampaign(dto), (e) -> onCampaignError(e));
    }

    /**
     * The banner tap here is logged only to AppsFlyerTracker, under "sub_school_banner", before
     * the URL opens.
     */
    private void openCampaign(CampaignDto dto) throws Exception {
        dismissProgress();

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("action_page", "sections");
        properties.put("tap_area", "banner");
        properties.put("url", dto.rakutenUrl);
        AppsFlyerTracker.trackEvent(this, "sub_school_banner", properties);

        Uri uri = Uri.parse(dto.rakutenUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Failure only hides the progress; the user sees no message.
     */
    private void onCampaignError(Throwable e) throws Exception {
        dismissProgress();
    }
    @Override
    public void onClick(View v) {
        // Each row stores its section DTO as its tag in addSectionView, and the rows are the only
        // views given this listener.
        AkSectionItemDto itemDto = (AkSectionItemDto)v.getTag();
        Intent intent = new Intent(this, SchoolWebviewActivity.class);
        intent.putExtra("key_title", itemDto.title);
        intent.putExtra("key_url", itemDto.schoolUrl);
        intent.putExtra("key_chapter_number", chapterNumber);
        intent.putExtra("key_section_number", itemDto.sectionNumber);
        // Lets the lesson screen skip the completion check for a section that is already done.
        intent.putExtra("key_section_completed", itemDto.completed);
        // Request code 11 must match the check in onActivityResult.
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            service.getSections(chapterNumber, 2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result) -> showChapter(result), (e) -> ignoreError(e));
            // Set as soon as the section result arrives, without waiting for the refetch to
            // finish.
            setResult(Activity.RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showChapter(AkChapterItemDto resp) {
        // Clears the old rows so that a refetch replaces the list instead of adding to it.
        this.mLayout.removeAllViews();
        setHeaderTitle("あすかぶ！" + resp.title);

        for(AkSectionItemDto itemDto: resp.sections.items) {
            // A row counts as last when its sectionNumber equals the item count. With four
            // sections numbered 1 to 4, only section 4 loses its divider line.
            addSectionView(itemDto, itemDto.sectionNumber == resp.sections.items.size());
        }

        ImageLoader.loadImageScaledToWidth(this, imgCampaign, resp.bannerImgUrl);
    }

    private void addSectionView(AkSectionItemDto itemDto, boolean last) {
        View sectionView = View.inflate(this, R.layout.item_section, null);
        this.mLayout.addView(sectionView);

        if(itemDto.completed) {
            ((ImageView)sectionView.findViewById(R.id.checkbox)).setImageResource(R.drawable.checkbox_on);
        } else {
            ((ImageView)sectionView.findViewById(R.id.checkbox)).setImageResource(R.drawable.checkbox_off);
        }
        if(last) {
            // INVISIBLE rather than GONE keeps the last row the same height as the others.
            sectionView.findViewById(R.id.view_line).setVisibility(View.INVISIBLE);
        }

        TextView textView = sectionView.findViewById(R.id.tv_title);
        textView.setText(itemDto.title);
        // The tag carries the DTO that onClick reads back when the row is tapped.
        sectionView.setTag(itemDto);
        sectionView.setOnClickListener(this);
    }

    /**
     * A failed section load leaves the current rows as they are.
     */
    public void ignoreError(Throwable t) {

    }
}
