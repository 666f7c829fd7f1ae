/*
 * Shows a white dialog fragment with an optional title, a body holding either a message or a
 * caller-supplied view, and up to two buttons, each shown only when its option is given. The
 * factories fill fields, and only the plain message also goes into the arguments Bundle.
 * onCreateView copies the fields into the bound views. onStart sets the window to 85% of the
 * screen width, hides it, and about 200 ms later reveals it with a spring scale-up. Button clicks
 * run the option's listener and then dismiss, and both dismissal and cancel report to an optional
 * dismiss listener.
 */
package com.cytera.asukabu.view;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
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
import app.logging.AppLogger;

public class CustomDialogWhite extends DialogFragment {

    private SpringSystem springSystem;

    @BindView(R.id.dlg_btn_border)
    View mViewBorder;

    @BindView(R.id.dlg_title) TextView tvTitle;
    @BindView(R.id.dlg_message) TextView tvMessage;
    @BindView(R.id.dlg_btn_positive) Button btnOk;
    @BindView(R.id.dlg_bnt_negative) Button btnCancel;
    @BindView(R.id.dlg_body) LinearLayout lnBody;

    /**
     * Null leaves the title view as the layout defines it; only a non-null title is set and made
     * visible.
     */
    private CharSequence title;
    private CharSequence message = "";
    private ButtonOption okButton;
    private ButtonOption cancelButton;

    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * When set, this view is added to the body in place of the message text.
     */
    private View customView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.Theme_CustomDialog);

        // The arguments message overrides one set by setMessage. When Android recreates the
        // fragment, only this message survives; title, buttons and custom view fall back to their
        // defaults.
        if (getArguments() != null && getArguments().containsKey("message")) {
            this.message = getArguments().getCharSequence("message");
        }
        this.springSystem = SpringSystem.create();
    }

    public static CustomDialogWhite newInstance(CharSequence message) {
        CustomDialogWhite dialog = new CustomDialogWhite();
        Bundle args = new Bundle();
        args.putCharSequence("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    public static CustomDialogWhite newInstanceWithButtons(CharSequence message, ButtonOption okButton, ButtonOption cancelButton) {
        CustomDialogWhite dialog = CustomDialogWhite.newInstance(message);
        dialog.setOkButton(okButton);
        dialog.setCancelButton(cancelButton);
        return dialog;
    }

    public static CustomDialogWhite newInstanceWithTitle(CharSequence title, CharSequence message, ButtonOption okButton, ButtonOption cancelButton) {
        CustomDialogWhite dialog = CustomDialogWhite.newInstanceWithButtons(message, okButton, cancelButton);
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * Sets no arguments, so the message lives only in the field and is not restored with the
     * fragment.
     */
    public static CustomDialogWhite newInstanceWithView(View view, CharSequence title, CharSequence message, ButtonOption okButton, ButtonOption cancelButton) {
        CustomDialogWhite dialog = new CustomDialogWhite();
        dialog.setCustomView(view);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOkButton(okButton);
        dialog.setCancelButton(cancelButton);
        return dialog;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Button clicks reach the dismiss listener through here, after the fragment's own dismissal
     * has started.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(getDialog());
        }
    }

    /**
     * Cancelling by the back key or an outside touch does not go through dismiss above, so the
     * listener is told here instead.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.custom_dialog_white, container, false);

        ButterKnife.bind(this, view);

        if (customView != null) {
            tvMessage.setVisibility(View.GONE);
            // The custom view must not already have a parent, since addView throws in that case.
            lnBody.addView(customView);
        }
        else {
            tvMessage.setText(message);
        }
        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        // Each button is made visible only when its option exists, so a dialog built with one
        // option shows one button.
        if (okButton != null) {
            btnOk.setVisibility(View.VISIBLE);
            if (okButton.text != null) {
                btnOk.setText(okButton.text);
            }
        }

        if (cancelButton != null) {
            btnCancel.setVisibility(View.VISIBLE);
            if (cancelButton.text != null) {
                btnCancel.setText(cancelButton.text);
            }
        }

        // The divider between the buttons appears only when both are shown.
        if (okButton != null && cancelButton != null) {
            mViewBorder.setVisibility(View.VISIBLE);
        }

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The Runnable is queued on the main thread, so the INVISIBLE call below runs first and
        // the dialog stays hidden until animateShow reveals it.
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

            // Without a view the width is left as the theme set it, but the delayed animation
            // still makes the window visible.
            if (getDialog() == null || getView() == null) {
                return;
            }

            // 화면 사이즈 구하고 (Dialog Width)
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            WindowManager.LayoutParams params = window.getAttributes();
            // On a 1080 px wide screen this gives 1080*85/100 = 918 px.
            params.width = width*85/100;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @OnClick(R.id.dlg_bnt_negative)
    void clickCancel() {

        if (cancelButton != null) {
            if (cancelButton.listener != null) {
                // The listener runs before dismiss, while the dialog is still showing, and
                // receives BUTTON_NEGATIVE as its which value.
                cancelButton.listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
        }
        dismiss();
    }

    @OnClick(R.id.dlg_btn_positive)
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
            // Uses the fixed tag "CustomDialog". Any exception from show is dropped, so the call
            // never fails, but the dialog may not appear.
            show(fragmentManager, "CustomDialog");
        } catch (Exception e) {}
    }

    private void animateShow() {

        try {
            // Throws if the dialog or window is already gone; the catch below logs it rather than
            // crashing the delayed callback.
            final View decorView = getDialog().getWindow().getDecorView();
            decorView.setVisibility(View.VISIBLE);
            decorView.setScaleY((float) 0.01);
            decorView.setScaleX((float) 0.01);
            Spring spring = springSystem.createSpring();
            spring.setSpringConfig(new SpringConfig(50, 4));
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float value = (float) spring.getCurrentValue();
                    decorView.setScaleX(value);
                    decorView.setScaleY(value);

                    // Once the spring passes 1, the scale is pinned at full size and the spring is
                    // stopped, so there is no bounce beyond full size.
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

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setCancelButton(ButtonOption cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setOkButton(ButtonOption okButton) {
        this.okButton = okButton;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public static class ButtonOption {
        public String text;
        public final DialogInterface.OnClickListener listener;

        /**
         * Leaves text null, so the button keeps the label from the layout.
         */
        public ButtonOption(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        public ButtonOption(String text, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }
}
