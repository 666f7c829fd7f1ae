/*
 * Builds a pop-up dialog that shows one of three contents: an inflated custom layout, a set of
 * lines with an image, or a plain text message. Static factories and the arguments bundle supply
 * the content, which onCreate copies into fields. onCreateView picks the content by a fixed
 * priority and fills the views. onStart hides the window, widens it to 90% of the screen and posts
 * the spring animation that reveals it. Confirm and close clicks run their configured listeners
 * and then dismiss, and dismissal or cancellation is reported to dismissListener.
 */
package com.cytera.asukabu.view;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.cytera.asukabu.R;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public class WinDialog extends DialogFragment {

    /**
     * Pairs a click listener with an optional label. The listener gets the dialog and
     * BUTTON_POSITIVE or BUTTON_NEGATIVE, and only the full-width image layout applies the label.
     */
    public static class ButtonConfig {
        public final DialogInterface.OnClickListener listener;
        public String label;

        public ButtonConfig(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }
    }

    @BindView(R.id.rl_win)
    RelativeLayout layoutWin;

    @BindView(R.id.flCustomContent)
    FrameLayout flCustomContent;

    @BindView(R.id.ll_body)
    LinearLayout layoutBody;

    @BindView(R.id.ll_header)
    LinearLayout layoutHeader;

    @BindView(R.id.iv_win_streak)
    ImageView ivWinStreak;

    @BindView(R.id.iv_full_width_image)
    ImageView ivFullWidthImage;

    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;

    @BindView(R.id.tv_congrats)
    TextView tvCongrats;

    @BindView(R.id.tv_win_content)
    TextView tvContent;

    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    @BindView(R.id.tv_close)
    TextView tvClose;

    private SpringSystem springSystem;

    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Held only in a field, not in the arguments, so it comes from the factories or
     * setConfirmButton rather than from the bundle.
     */
    private WinDialog.ButtonConfig confirmButton;
    private ButtonConfig closeButton;
    private String headerTitle;
    private String text;
    private String[] args;

    /**
     * -1 means no resource was given, and onCreate replaces it only when the matching argument key
     * is present.
     */
    private int customLayoutRes = -1;
    private int fullWidthImageRes = -1;

    public WinDialog() {
        // Empty strings, not null, so the isEmpty checks in onCreateView work when no header or
        // text argument is given.
        defaultIndex = -1;
        headerTitle = "";
        text = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_CustomDialog);
        springSystem = SpringSystem.create();
        // Each value is read only if its key is present, so a missing key keeps the default set in
        // the constructor.
        if (getArguments() != null && getArguments().containsKey("header_title_text")) {
            headerTitle = getArguments().getString("header_title_text");
        }
        if (getArguments() != null && getArguments().containsKey("text")) {
            text = getArguments().getString("text");
        }
        if (getArguments() != null && getArguments().containsKey("custom_layout_res")) {
            customLayoutRes = getArguments().getInt("custom_layout_res");
        }
        if (getArguments() != null && getArguments().containsKey("args")) {
            args = getArguments().getStringArray("args");
        }
        // Despite its name, this key holds a drawable resource id, which onCreateView passes to
        // setImageResource.
        if (getArguments() != null && getArguments().containsKey("has_full_width_image")) {
            fullWidthImageRes = getArguments().getInt("has_full_width_image");
        }
    }

    public static WinDialog createTextDialog(String text, WinDialog.ButtonConfig button) {
        WinDialog dialog = new WinDialog();
        Bundle args = new Bundle();
        args.putString("text", text);
        dialog.setArguments(args);
        dialog.setConfirmButton(button);
        return dialog;
    }

    public static WinDialog createThreeLineDialog(String line1, String line2, String line3, WinDialog.ButtonConfig confirmButton) {
        WinDialog dialog = new WinDialog();
        Bundle arguments = new Bundle();
        // The three lines feed tvCongrats, tvContent and, when there is no full-width image, a
        // location that Picasso loads into ivWinStreak.
        String[] args = {line1, line2, line3};
        arguments.putStringArray("args", args);
        dialog.setArguments(arguments);
        dialog.setConfirmButton(confirmButton);
        return dialog;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setConfirmButton(WinDialog.ButtonConfig button) {
        this.confirmButton = button;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
    }

    @OnClick(R.id.tv_confirm)
    void onClickConfirm() {
        // Both the ButtonConfig and its listener may be null, and the dialog is dismissed either
        // way.
        if (confirmButton != null && confirmButton.listener != null) {
            confirmButton.listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        dismiss();
    }

    @OnClick(R.id.tv_close)
    void onClickClose() {
        if (closeButton != null && closeButton.listener != null) {
            closeButton.listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
        }
        dismiss();
    }

    /**
     * Posts show on the caller's handler after delay milliseconds with the tag win_dialog. Each
     * call posts one more show, and nothing here cancels a pending one.
     */
    public void showDelayed(final FragmentManager fm, Handler handler, int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    show(fm, "win_dialog");
                } catch (Exception ex) {
                    // Ignored: the dialog can no longer be shown
                }
            }
        }, delay);

    }

    private int defaultIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_win, container, false);
        ButterKnife.bind(this, view);
        // An empty header keeps whatever title the layout defines.
        if (!headerTitle.isEmpty()) {
            tvHeaderTitle.setText(headerTitle);
        }
        // Content is chosen by priority: a custom layout wins over args, and args win over text.
        // So with both args and text set, only the args are shown.
        if (customLayoutRes != -1) {
            layoutWin.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            tvCongrats.setVisibility(View.GONE);
            // Inflated with no parent and then added, so the root layout params of the custom
            // layout are not applied against flCustomContent.
            View layout = getLayoutInflater().inflate(customLayoutRes, null);
            flCustomContent.addView(layout);
        } else if (args != null && args.length > 0) {
            // With a full-width image, args[0] goes to tvCongrats and args[1] to tvContent, and an
            // empty line hides its text view instead of leaving blank space.
            if (fullWidthImageRes != -1) {
                layoutWin.setVisibility(View.GONE);
                ivFullWidthImage.setImageResource(fullWidthImageRes);
                ivFullWidthImage.setVisibility(View.VISIBLE);
                if (!args[0].isEmpty()) {
                    tvCongrats.setText(args[0]);
                } else {
                    tvCongrats.setVisibility(View.GONE);
                }
                if (!args[1].isEmpty()) {
                    tvContent.setText(args[1]);
                } else {
                    tvContent.setVisibility(View.GONE);
                }
                // The confirm label is applied only in this branch, and the other branches keep
                // the layout text or set their own.
                if (confirmButton != null && confirmButton.label != null && !confirmButton.label.isEmpty()) {
                    tvConfirm.setText(confirmButton.label);
                }
            } else {
                tvCongrats.setText(args[0]);
                tvContent.setText(args[1]);
                // Example: createThreeLineDialog("Win", "3 days", "") loads no image and leaves
                // ivWinStreak as laid out, while a non-empty third line is loaded at 300 by 300
                // pixels.
                if (args[2] != null && !args[2].isEmpty()) {
                    Picasso.get().load(args[2]).resize(300, 300).into(ivWinStreak);
                }
            }
        } else if (!text.isEmpty()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
            // 24 dp in pixels, rounded: at density 3.0 this is 72.5, truncated to 72.
            params.topMargin = (int) (24 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            tvContent.setLayoutParams(params);

            // setBackground exists from API 16, and older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layoutBody.setBackground(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.bg_dialog_body_rounded));
            } else {
                layoutBody.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.bg_dialog_body_rounded));
            }

            // A message containing Google Play gets the review button labels, and any other text
            // gets the close and win-confirm labels.
            if (text.contains("Google Play")) {
                tvClose.setText(getString(R.string.label_close_review));
                tvConfirm.setText(getString(R.string.label_review));
            } else {
                tvClose.setText(getString(R.string.label_close));
                tvConfirm.setText(getString(R.string.label_win_confirm));
            }
            tvContent.setText(text);
            // Text mode shows only the body, so the header, win layout and congrats line are
            // hidden.
            layoutHeader.setVisibility(View.GONE);
            layoutWin.setVisibility(View.GONE);
            tvCongrats.setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Start the spring animation shortly after the dialog is shown
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showSpringAnimation();
                } catch (NullPointerException ex) {
                    Timber.e(ex, "Show animation when show dialog");
                }
            }
        }, 200);
        // Hidden so the dialog is not seen at full size during the 200 ms before
        // showSpringAnimation makes it visible.
        getDialog().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        if (getDialog() != null && getView() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Example: a display 1080 pixels across gives a window 972 pixels wide.
            params.width = (width * 90) / 100;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_win);
        }
    }

    private void showSpringAnimation() {
        try {
            final View decorView = getDialog().getWindow().getDecorView();
            decorView.setVisibility(View.VISIBLE);
            decorView.setScaleY(0.01f);
            decorView.setScaleX(0.01f);
            Spring spring = springSystem.createSpring();
            // Tension 50 and friction 4; the new spring starts at 0 and is pulled toward 1 by
            // setEndValue below.
            spring.setSpringConfig(new SpringConfig(50, 4));
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float position = (float) spring.getCurrentValue();
                    decorView.setScaleX(position);
                    decorView.setScaleY(position);
                    // The low friction would carry the scale past 1, so the first update above 1
                    // clamps the scale to 1 and stops the spring. This ends the grow-in at full
                    // size.
                    if (position > 1) {
                        decorView.setScaleX(1);
                        decorView.setScaleY(1);
                        spring.setAtRest();
                    }
                }
            });
            spring.setEndValue(1);
        } catch (Exception ex) {
            Timber.e(ex, "WinDialog animation");
        }
    }

    @Override
    public void onDestroyView() {
        // Resets text and args so a view built again on this instance skips the args and text
        // branches until onCreate reads the arguments again.
        text = "";
        args = null;
        super.onDestroyView();
    }

}
