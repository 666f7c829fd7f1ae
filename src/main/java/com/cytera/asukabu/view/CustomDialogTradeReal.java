/*
 * Shows a no-title dialog fragment with a message, an OK button, a cancel text button and an
 * optional banner image loaded from a URL. A factory puts the message in the arguments Bundle and
 * the button options and banner URL in fields. onCreateView copies these into the bound views.
 * onStart sizes the window to 90% of the screen width, hides it, and about 200 ms later reveals it
 * with a spring scale-up. Each button click runs its option's listener, if there is one, and then
 * dismisses the dialog.
 */
package com.cytera.asukabu.view;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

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
import app.logging.AppLogger;

public class CustomDialogTradeReal extends DialogFragment {

    @BindView(R.id.dlg_title) CustomFontTextView tvTitle;
    @BindView(R.id.dlg_ok) AppCompatButton btnOK;
    @BindView(R.id.dlg_cancel) AppCompatTextView btnCancel;
    @BindView(R.id.dlg_banner)
    ImageView ivBanner;

    private SpringSystem springSystem;

    private DialogInterface.OnDismissListener onDismissListener;
    private CharSequence message = "";
    /**
     * Null means the OK button keeps the layout's own text and a click only dismisses.
     */
    private CustomDialogTradeReal.ButtonOption okButton;
    private CustomDialogTradeReal.ButtonOption cancelButton;
    /**
     * Null or empty skips the image load, so the banner stays as the layout defines it.
     */
    private String bannerUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.Theme_CustomDialog);

        // Only the message travels in the arguments Bundle. Button options and the banner URL are
        // plain fields set by the factory, so a dialog Android brings back (e.g. after a rotation)
        // has lost them and closes rather than offer buttons that do nothing.
        if (getArguments() != null && getArguments().containsKey("message")) {
            this.message = getArguments().getCharSequence("message");
        }
        if (savedInstanceState != null) {
            dismiss();
        }
        // One spring system per dialog; animateShow creates its spring from it, so it must exist
        // before onStart's delayed post runs.
        this.springSystem = SpringSystem.create();
    }

    public static CustomDialogTradeReal newInstance(CharSequence message) {
        CustomDialogTradeReal dialog = new CustomDialogTradeReal();
        Bundle args = new Bundle();
        args.putCharSequence("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Goes through newInstance so the message still travels in the arguments, then sets the fields
     * that live only as long as this instance.
     */
    public static CustomDialogTradeReal newInstanceWithButtons(CharSequence message, CustomDialogTradeReal.ButtonOption okButton, CustomDialogTradeReal.ButtonOption cancelButton, String banner) {
        CustomDialogTradeReal dialog = CustomDialogTradeReal.newInstance(message);
        dialog.setOkButton(okButton);
        dialog.setCancelButton(cancelButton);
        dialog.setBannerUrl(banner);
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields stay null until bind runs, so binding must come before any of them is
        // touched below.
        final View view = inflater.inflate(R.layout.custom_dialog_sponsor, container, false);

        ButterKnife.bind(this, view);

        if (message != null) {
            tvTitle.setText(message);
        }

        if (okButton != null) {
            if (okButton.text != null) {
                btnOK.setText(okButton.text);
            }
        }

        if (cancelButton != null) {
            if (cancelButton.text != null) {
                btnCancel.setText(cancelButton.text);
            }
        }

        if (bannerUrl != null && !bannerUrl.isEmpty()) {

            // Picasso shows the placeholder drawable while the download runs and puts the image
            // into the banner when it arrives.
            Picasso.get()
                    .load(bannerUrl)
                    .placeholder(R.drawable.progress_horizontal_red)
                    .into(ivBanner);

        }

        // A transparent window background lets only the layout's own shape show, without the
        // theme's default frame.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The Runnable goes on the main thread's queue, so the INVISIBLE call below always runs
        // first. The dialog stays hidden until animateShow makes it visible about 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Animation
                try {
                    animateShow();
                }
                catch (NullPointerException e) {
                    AppLogger.logException(e, "Show animation when show dialog");
                }

            }
        }, 200);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setVisibility(View.INVISIBLE);

            // Without a view the width stays as the theme set it, but the delayed animation still
            // makes the window visible.
            if (getDialog() == null || getView() == null) {
                return;
            }

            // 화면 사이즈 구하고 (Dialog Width)
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            WindowManager.LayoutParams params = window.getAttributes();
            // Integer math: on a 1080 px wide screen, 1080*90/100 gives 972 px.
            params.width = width*90/100;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @OnClick(R.id.dlg_cancel)
    void clickCancel() {

        if (cancelButton != null) {
            if (cancelButton.listener != null) {
                // The listener runs before dismiss, while the dialog is still showing, and gets
                // BUTTON_NEGATIVE as its which value.
                cancelButton.listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
        }
        dismiss();
    }

    @OnClick(R.id.dlg_ok)
    void clickOkie() {

        if (okButton != null) {
            if (okButton.listener != null) {
                okButton.listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            }
        }
        dismiss();
    }

    public void showDialog(FragmentManager fragmentManager) {
        try {
            // Uses the fixed tag "CustomDialog". Any exception from show is dropped, so the caller
            // never sees a failure, but the dialog may not appear.
            show(fragmentManager, "CustomDialog");
        } catch (Exception e) {}
    }

    private void animateShow() {

        try {
            // Any step here can throw if the dialog or its window is already gone; the catch below
            // logs it instead of letting the delayed callback crash.
            final View decorView = getDialog().getWindow().getDecorView();
            decorView.setVisibility(View.VISIBLE);
            decorView.setScaleY((float) 0.01);
            decorView.setScaleX((float) 0.01);
            Spring spring = springSystem.createSpring();
            // Tension 50 and friction 4 drive the spring toward the end value 1 set below.
            spring.setSpringConfig(new SpringConfig(50, 4));
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float value = (float) spring.getCurrentValue();
                    decorView.setScaleX(value);
                    decorView.setScaleY(value);

                    // Clamps overshoot: once the value passes 1, the scale is pinned at full size
                    // and the spring stops. The dialog grows in but never bounces past its size.
                    if (value > 1) {
                        decorView.setScaleX(1);
                        decorView.setScaleY(1);

                        spring.setAtRest();
                    }
                }
            });
            spring.setEndValue(1);

        } catch (Exception e) {
            AppLogger.logException(e, "CustomDialog animation");
        }
    }

    public void setCancelButton(CustomDialogTradeReal.ButtonOption cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setOkButton(CustomDialogTradeReal.ButtonOption okButton) {
        this.okButton = okButton;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /**
     * Pairs a button label with its click listener. A null text keeps the layout's label, and a
     * null listener makes the click only dismiss.
     */
    public static class ButtonOption {
        public String text;
        public final DialogInterface.OnClickListener listener;

        public ButtonOption(String text, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }
}
