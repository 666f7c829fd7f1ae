/*
 * Shows a white dialog without a title bar that pops in with a spring scale animation. It shows
 * either a text message or a view supplied by the caller, above up to two configurable buttons.
 * Callers build it through the static factories, which store the message argument and the button
 * and content fields. onCreateView reads those fields to fill the inflated layout, so the setters
 * must run before the view is created. onStart hides the window, sizes it to 80% of the screen
 * width and posts startAnimation 200 ms later to reveal it. Button clicks and cancellation both
 * end in the optional dismiss listener.
 */
package com.cytera.asukabu.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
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


import butterknife.BindFont;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.cytera.asukabu.R;
import app.logging.AppLogger;

public class CustomDialogWhiteNoTitle extends

DialogFragment {
    /**
     * Hidden, along with the body padding, when the dialog is built without a background.
     */
    @BindView(R.id.lnDialogDivider)
    LinearLayout lnDialogDivider;

    @BindView(R.id.dlg_message)
    TextView  tvMessage;

    @BindView(R.id.dlg_btn_border)
    View      mViewBorder;

    @BindView(R.id.dlg_btn_positive)
    Button    btnOk;

    @BindView(R.id.dlg_bnt_negative)
    Button    btnCancel;

    @BindView(R.id.dlg_title)
    TextView  tvTitle;

    @BindView(R.id.lnMain)
    LinearLayout lnMain;

    @BindView(R.id.dlg_body)
    LinearLayout lnBody;

    /**
     * Created in onCreate and used by startAnimation to drive the pop-in scale.
     */
    private SpringSystem                      springSystem;

    /**
     * Notified from both dismiss and onCancel, so it fires on button clicks as well as on
     * cancellation.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Shown in tvTitle only when non-null; otherwise the title view keeps the visibility it has in
     * the layout.
     */
    private CharSequence                      title;

    /**
     * Read from the "message" argument in onCreate, and shown only when no content view is set.
     */
    private CharSequence                      message  = "";

    private DialogButton                      okButton;

    private DialogButton                      cancelButton;

    /**
     * When non-null, it replaces the message text inside lnBody.
     */
    private View                              contentView;

    /**
     * Set to false only by createWithoutBackground, which strips the main background, body padding
     * and divider.
     */
    private boolean hasBackground = true;

    /**
     * Holds the settings for one dialog button. A textColor of -1 and a typeface of
     * Typeface.NORMAL are markers that leave the layout's own styling untouched.
     */
    public static class DialogButton {
        public String                         text;

        // -1 keeps the layout's text color
        public int                            textColor = Color.WHITE;

        @BindFont.TypefaceStyle
        public int                            typeface  = Typeface.NORMAL;

        /**
         * May be null; the click still dismisses the dialog.
         */
        public final DialogInterface.OnClickListener listener;

        public DialogButton(String text, int textColor, int typeface, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
            this.textColor = textColor;
            this.typeface = typeface;
        }

        /**
         * This constructor keeps textColor at white and typeface at NORMAL, so the button text
         * turns white. Use the four-argument constructor with -1 to keep the layout's colour.
         */
        public DialogButton(String text, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_CustomDialog);

        // Arguments are absent when the dialog is built through createWithView or
        // createWithoutBackground, so message keeps its initial value.
        if (getArguments() != null) {
            if (getArguments().containsKey("message")) {
                message = getArguments().getCharSequence("message");
            }
        }
        springSystem = SpringSystem.create();
    }

    /**
     * Only the message goes into the argument bundle. Buttons and content view live in plain
     * fields and must be set before the view is created.
     */
    public static CustomDialogWhiteNoTitle newInstance(CharSequence message) {
        CustomDialogWhiteNoTitle customDialogWhite = new CustomDialogWhiteNoTitle();
        Bundle args = new Bundle();
        args.putCharSequence("message", message);
        customDialogWhite.setArguments(args);
        return customDialogWhite;
    }

    public static CustomDialogWhiteNoTitle createWithMessage(CharSequence message, DialogButton okButton, DialogButton cancelButton) {
        CustomDialogWhiteNoTitle customDialogWhite = newInstance(message);
        customDialogWhite.setOkButton(okButton);
        customDialogWhite.setCancelButton(cancelButton);
        return customDialogWhite;
    }

    /**
     * No arguments are set here, so onCreate skips the message lookup and the content view is
     * shown instead.
     */
    public static CustomDialogWhiteNoTitle createWithView(View view, DialogButton okButton, DialogButton cancelButton) {
        CustomDialogWhiteNoTitle customDialogWhite = new CustomDialogWhiteNoTitle();
        customDialogWhite.setContentView(view);
        customDialogWhite.setOkButton(okButton);
        customDialogWhite.setCancelButton(cancelButton);
        return customDialogWhite;
    }

    public static CustomDialogWhiteNoTitle createWithoutBackground(View view, DialogButton okButton, DialogButton cancelButton) {
        CustomDialogWhiteNoTitle customDialogWhite = new CustomDialogWhiteNoTitle();
        customDialogWhite.hasBackground = false;
        customDialogWhite.setContentView(view);
        customDialogWhite.setOkButton(okButton);
        customDialogWhite.setCancelButton(cancelButton);
        return customDialogWhite;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The listener runs after the dialog has been dismissed and receives the dialog as it is then
     * returned by getDialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
    }

    /**
     * Cancellation does not go through dismiss() above, so the listener is called here as well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_dialog_white_no_title, container, false);
        ButterKnife.bind(this, v);
        // A content view takes the place of the message text; the message is never set in this
        // branch.
        if (contentView != null) {
            tvMessage.setVisibility(View.GONE);
            lnBody.addView(contentView);
            if (!hasBackground) {
                // Making the main background fully transparent leaves only the caller's view
                // visible.
                lnMain.getBackground().setAlpha(0);
                tvMessage.setVisibility(View.GONE);
                lnBody.setPadding(0, 0, 0, 0);
                lnDialogDivider.setVisibility(View.GONE);
            }
        } else {
            tvMessage.setText(message);
        }

        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        // A button without a config keeps whatever visibility the layout gives it.
        if (okButton != null) {
            btnOk.setVisibility(View.VISIBLE);
            if (okButton.text != null) {
                btnOk.setText(okButton.text);
            }
            // -1 is the marker for keeping the layout's text colour.
            if (okButton.textColor != -1) {
                btnOk.setTextColor(okButton.textColor);
            }
            // Typeface.NORMAL means "leave the layout's style".
            if (okButton.typeface != Typeface.NORMAL) {
                // Passing the current typeface keeps the font family and applies only the style,
                // such as BOLD.
                btnOk.setTypeface(btnOk.getTypeface(), okButton.typeface);
            }
        }
        if (cancelButton != null) {
            btnCancel.setVisibility(View.VISIBLE);
            if (cancelButton.text != null) {
                btnCancel.setText(cancelButton.text);
            }
            if (cancelButton.textColor != -1) {
                btnCancel.setTextColor(cancelButton.textColor);
            }
            if (cancelButton.typeface != Typeface.NORMAL) {
                btnCancel.setTypeface(btnCancel.getTypeface(), cancelButton.typeface);
            }
        }
        // The border between the buttons is shown only when both are configured.
        if (okButton != null && cancelButton != null) {
            mViewBorder.setVisibility(View.VISIBLE);
        }

        // A transparent window background lets the layout's own background define the visible
        // shape.
        Window window = getDialog().getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The 200 ms delay lets the window be laid out before the decor view is revealed and
        // scaled. An NPE from a dialog that is already gone is logged rather than thrown.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                try{
                    startAnimation();
                }catch(NullPointerException e){
                    AppLogger.logException(e, "Show animation when show dialog");
                }
            }
        }, 200);

        Window window = getDialog().getWindow();
        if (window != null) {
            // Hidden until the pop-in animation makes it visible
            View decorView = window.getDecorView();
            // The decor view stays invisible until startAnimation makes it visible, so the dialog
            // does not flash at full size first.
            decorView.setVisibility(View.INVISIBLE);
            // Returning here skips the width change but leaves the decor view invisible until the
            // posted animation runs.
            if (getDialog() == null || getView() == null) {
                return;
            }
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // Dialog takes 80% of the screen width
            WindowManager.LayoutParams params = window.getAttributes();
            // Integer arithmetic: a 1080 px wide screen gives 1080 * 80 / 100 = 864 px.
            params.width = width * 80 / 100;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

        }
    }

    /**
     * The listener runs first, then dismiss, which also notifies the dismiss listener.
     */
    @OnClick(R.id.dlg_bnt_negative)
    void clickCancel() {
        if (cancelButton != null && cancelButton.listener != null) {
            cancelButton.listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
        }
        dismiss();
    }

    @OnClick(R.id.dlg_btn_positive)
    void clickOkie() {
        if (okButton != null && okButton.listener != null) {
            okButton.listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        dismiss();
    }

    /**
     * Any exception from show is swallowed, so the dialog may simply not appear.
     */
    public void showDialog(FragmentManager manager) {
        try {
            this.show(manager, "CustomDialog");
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Reveals the decor view at 1% scale and lets a spring grow it toward full size. Any failure
     * is logged and leaves the view in whatever state it had reached.
     */
    private void startAnimation() {
        try {
            final View decorView = getDialog().getWindow().getDecorView();
            decorView.setVisibility(View.VISIBLE);
            decorView.setScaleY(0.01f);
            decorView.setScaleX(0.01f);
            Spring spring = springSystem.createSpring();
            // Tension 50 with friction 4 gives a fast, lightly damped spring that would overshoot
            // 1.
            spring.setSpringConfig(new SpringConfig(50, 4));
            spring.addListener(new SimpleSpringListener() {

                @Override
                public void onSpringUpdate(Spring spring) {
                    float value = (float)spring.getCurrentValue();
                    decorView.setScaleX(value);
                    decorView.setScaleY(value);

                    // The first update past 1 snaps the scale to exactly 1 and stops the spring,
                    // so the overshoot is never shown.
                    if (value > 1f) {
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

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setCancelButton(DialogButton cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setOkButton(DialogButton okButton) {
        this.okButton = okButton;
    }

}
