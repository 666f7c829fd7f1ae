/*
 * A dialog fragment on a translucent full-screen theme that shows a message with optional OK and
 * cancel labels taken from CustomDialog.ButtonConfig. It pops its lnDialog panel in with a spring
 * scale animation. It must be built through newInstance or createWithButtons, because onCreate
 * reads the message argument. The buttons must be set before its view is created. Positive clicks
 * go to the click listener if one is set, else to the OK config's listener. The cancel button and
 * ordinary cancellation both pass through onCancel, which notifies the cancel listener and
 * dismisses.
 */
package com.cytera.asukabu.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.cytera.asukabu.R;
import app.logging.AppLogger;

public class CustomRakutenDialog extends DialogFragment {
    @BindView(R.id.dlg_message)
    TextView                    tvMessage;

    @BindView(R.id.dlg_btn_positive)
    TextView                    btnOk;

    @BindView(R.id.dlg_bnt_negative)
    TextView                    btnCancel;

    /**
     * The panel that startAnimation makes visible and scales, rather than the whole window.
     */
    @BindView(R.id.ln_dialog)
    View                        lnDialog;

    private String              message;

    /**
     * Only its label and listener are used here.
     */
    private CustomDialog.ButtonConfig okButton;

    private CustomDialog.ButtonConfig cancelButton;

    private SpringSystem        springSystem;

    /**
     * When set, it takes precedence over the OK config's listener for positive clicks.
     */
    private DialogInterface.OnClickListener  clickListener;

    private DialogInterface.OnCancelListener cancelListener;

    public static CustomRakutenDialog createWithButtons(String message, CustomDialog.ButtonConfig okButton, CustomDialog.ButtonConfig cancelButton) {
        CustomRakutenDialog customDialog = newInstance(message);
        customDialog.setOkButton(okButton);
        customDialog.setCancelButton(cancelButton);
        return customDialog;
    }

    public void setCancelButton(CustomDialog.ButtonConfig cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setOkButton(CustomDialog.ButtonConfig okButton) {
        this.okButton = okButton;
    }

    /**
     * Stores the message in the argument bundle, which onCreate requires.
     */
    public static CustomRakutenDialog newInstance(String message) {
        CustomRakutenDialog customDialog = new CustomRakutenDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        customDialog.setArguments(args);
        return customDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so a dialog created without newInstance would fail here.
        message = getArguments().getString("message");
        // STYLE_NORMAL with a translucent no-title theme gives a full-window, see-through backdrop
        // behind the layout.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        springSystem = SpringSystem.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_custom_rakuten, container, false);
        ButterKnife.bind(this, v);

        tvMessage.setText(message);
        // A null config leaves the button with its layout visibility; a null label keeps the
        // layout text.
        if (okButton != null) {
            btnOk.setVisibility(View.VISIBLE);
            if (okButton.label != null) {
                btnOk.setText(okButton.label);
            }
        }
        if (cancelButton != null) {
            btnCancel.setVisibility(View.VISIBLE);
            if (cancelButton.label != null) {
                btnCancel.setText(cancelButton.label);
            }
        }

        return v;
    }

    @OnClick(R.id.dlg_bnt_negative)
    void clickCancel() {
        // The cancel button reuses the cancellation path, so the cancel listener runs and the
        // dialog is dismissed.
        onCancel(getDialog());
    }

    @OnClick(R.id.dlg_btn_positive)
    void clickOkie() {

        // Only one listener is called: the dedicated click listener wins over the OK config's
        // listener.
        if (clickListener != null) {
            clickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        } else if (okButton != null) {
            okButton.listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        dismiss();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismisses explicitly after notifying the listener, because clickCancel calls this method
        // directly rather than through a real cancel.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(getDialog());
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation starts 100 ms after onStart. An NPE from a dialog already gone is logged
        // instead of crashing.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                try{
                    startAnimation();
                }catch(NullPointerException e){
                    AppLogger.logException(e, "Show animation when show dialog");
                }
            }
        }, 100);
    }

    /**
     * Posts show on the caller's handler after delay ms. Any exception, for example from showing
     * after state has been saved, is swallowed.
     */
    public void showDelayed(final FragmentManager manager, Handler handler, int delay) {
        final DialogFragment df = this;
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                try {
                    df.show(manager, "CustomDialog");
                } catch (Exception e) {
                    // do nothing
                }
            }
        }, delay);
    }

    private void startAnimation() {
        try {
            // The panel is made visible at 1% scale before the spring grows it.
            lnDialog.setVisibility(View.VISIBLE);
            lnDialog.setScaleY(0.01f);
            lnDialog.setScaleX(0.01f);
            Spring spring = springSystem.createSpring();
            // Tension 50 and friction 4 make a lightly damped spring that would overshoot.
            spring.setSpringConfig(new SpringConfig(50, 4));
            spring.addListener(new SimpleSpringListener() {

                @Override
                public void onSpringUpdate(Spring spring) {
                    float value = (float)spring.getCurrentValue();
                    lnDialog.setScaleX(value);
                    lnDialog.setScaleY(value);
                    // Clamps at the first value above 1 and stops the spring, so the panel settles
                    // at full size without bouncing.
                    if (value > 1f) {
                        lnDialog.setScaleX(1);
                        lnDialog.setScaleY(1);
                        spring.setAtRest();
                    }
                }
            });
            spring.setEndValue(1);
        } catch (Exception e) {
            AppLogger.logException(e, "CustomDialog animation");
        }
    }

}
