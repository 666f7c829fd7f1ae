/*
 * Shows a styled dialog fragment that holds a message or a caller's custom view, an optional title
 * and up to two buttons, then scales it in with a spring. Factory methods create the fragment, and
 * setters store the title, buttons and custom view in fields before it is shown. Only the message
 * goes into the fragment arguments, which onCreate reads back. onCreateView applies these settings
 * to the inflated layout, onStart hides the window and schedules the grow animation, and each
 * button runs its callback and then dismisses.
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

import timber.log.Timber;

public class CustomDialog extends DialogFragment {

    /**
     * Empty until onCreate copies it from the arguments. It is used only when no custom view is
     * set.
     */
    private CharSequence message = "";
    private CharSequence title;
    private View customView;
    /**
     * When true, onStart widens the window to 70 percent of the display width.
     */
    private boolean resizeToScreen = false;
    private ButtonConfig positiveAction;
    private ButtonConfig negativeAction;

    @BindView(R.id.dlg_btn_positive)
    Button btnOk;

    @BindView(R.id.dlg_bnt_negative)
    Button btnCancel;

    @BindView(R.id.dlg_title)
    TextView tvTitle;

    @BindView(R.id.dlg_body)
    LinearLayout lnBody;

    @BindView(R.id.dlg_message)
    TextView tvMessage;

    private SpringSystem springSystem;
    private android.content.DialogInterface.OnDismissListener dismissListener;

    /**
     * Label and callback for one button. A null label keeps the layout's text, and a null listener
     * makes the button only dismiss.
     */
    public static class ButtonConfig {
        public final DialogInterface.OnClickListener listener;
        public String label;

        public ButtonConfig(String label, DialogInterface.OnClickListener listener) {
            this.label = label;
            this.listener = listener;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom theme and no-title style are set here because setStyle takes effect only
        // before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.Theme_CustomDialog);

        if ((getArguments() != null) && getArguments().containsKey("message")) {
            message = getArguments().getCharSequence("message");
        }

        // Each dialog gets its own spring system, which startEnterAnimation uses.
        springSystem = SpringSystem.create();
    }


    public static CustomDialog newInstanceWithMessage(CharSequence message) {

        CustomDialog frag = new CustomDialog();
        Bundle args = new Bundle();
        args.putCharSequence("message", message);
        frag.setArguments(args);
        return frag;
    }

    public static CustomDialog newInstanceWithButtons(CharSequence message,
                                                      ButtonConfig positiveText,
                                                      ButtonConfig negativeText) {

        CustomDialog frag = newInstanceWithMessage(message);
        frag.setPositiveButton(positiveText);
        frag.setNegativeButton(negativeText);
        return frag;
    }

    public static CustomDialog newInstanceWithTitle(String title, String message) {

        CustomDialog frag = newInstanceWithMessage(message);
        frag.setTitle(title);
        return frag;
    }

    public static CustomDialog newInstanceWithView(View customView) {

        CustomDialog frag = new CustomDialog();
        frag.setCustomView(customView);

        return frag;
    }

    /**
     * Both dismiss and cancel forward to dismissListener with the current dialog. A button tap
     * dismisses, while back or an outside touch cancels.
     */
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_dialog, container, false);
        ButterKnife.bind(this, view);

        // A custom view replaces the message, which is then hidden.
        if (customView != null) {
            tvMessage.setVisibility(View.GONE);
            lnBody.addView(customView);
        } else {
            tvMessage.setText(message);
        }

        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        // A button is made visible only when its config is set.
        if (positiveAction != null) {
            btnOk.setVisibility(View.VISIBLE);

            if (positiveAction.label != null) {
                btnOk.setText(positiveAction.label);
            }
        }

        if (negativeAction != null) {
            btnCancel.setVisibility(View.VISIBLE);
            if (negativeAction.label != null) {
                btnCancel.setText(negativeAction.label);
            }
        }

        // The transparent window background leaves only the layout's own drawing visible.
        Window window = getDialog().getWindow();
        if (window != null)
            window.setBackgroundDrawableResource(android.R.color.transparent);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The enter animation runs 200 ms later. The window is hidden just below, so the dialog
        // stays unseen until the animation makes it visible and grows it from near zero size. A
        // null pointer at that point, such as from a dialog already gone, is logged instead of
        // crashing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startEnterAnimation();
                } catch (NullPointerException ex) {
                    Timber.e(ex, "Show animation when show dialog");
                }
            }
        }, 200);
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setVisibility(View.INVISIBLE);
        } else {
            return;
        }

        // Resizing happens only when resizeToScreen is set and both the dialog and its view exist.
        if (getDialog() == null || getView() == null || !resizeToScreen)
            return;

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;

        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 70 percent of the display width in integer math; for example, a 1080 pixel
        // display gives 756. Height wraps the content.
        params.width = width * 70 / 100;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    @OnClick(R.id.dlg_btn_positive)
    void clickOkie() {
        // The callback runs while the dialog is still showing, and dismiss follows whether or not
        // a callback exists.
        if (positiveAction != null && positiveAction.listener != null)
            positiveAction.listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    @OnClick(R.id.dlg_bnt_negative)
    void clickCancel() {
        if (negativeAction != null && negativeAction.listener != null)
            negativeAction.listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
        dismiss();
    }

    public void setPositiveButton(ButtonConfig actionConfig) {
        positiveAction = actionConfig;
    }

    public void setNegativeButton(ButtonConfig actionConfig) {
        negativeAction = actionConfig;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void showDialog(FragmentManager fm){
        try  {
            // Any exception from show, such as showing after state has been saved, is swallowed;
            // then no dialog appears and nothing is reported.
            show(fm, "CustomDialog");
        } catch (Exception ex) {}
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * Start animation when show dialog
     */
    private void startEnterAnimation() {
        try {
            // The decor view is made visible and shrunk to 1 percent scale at the same moment, so
            // it grows from a dot.
            final View decorView = getDialog().getWindow().getDecorView();
            decorView.setVisibility(View.VISIBLE);
            decorView.setScaleY(0.01f);
            decorView.setScaleX(0.01f);

            Spring spring = springSystem.createSpring();
            // Tension 50 with friction 4 lets the spring overshoot. The listener clamps any value
            // above 1 back to 1 and puts the spring at rest, so the dialog never grows past full
            // size and stops there.
            spring.setSpringConfig(new SpringConfig(50.0, 4.0));
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float scale = (float) spring.getCurrentValue();
                    decorView.setScaleX(scale);
                    decorView.setScaleY(scale);
                    if (scale > 1) {
                        decorView.setScaleX(1);
                        decorView.setScaleY(1);
                        spring.setAtRest();
                    }
                }
            });
            spring.setEndValue(1);

        } catch (Exception e) {
            Timber.e(e, "CustomDialog animation");
        }
    }
}
