/*
 * Full-screen translucent dialog asking the user to accept the terms of use, with optional OK and
 * cancel buttons configured through ButtonOption. The terms page starts loading into a WebView
 * when the view is created, and replaces the summary layout when the terms link is tapped. Shortly
 * after onStart, a rebound spring grows the dialog panel from almost nothing to full size. OK runs
 * the positive listener then dismisses; cancel runs the negative listener and then the shared
 * cancel path, which also dismisses.
 */
package com.cytera.asukabu.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

/**
 * 利用規約を承認するかを処理するダイアログ
 *
 * dialog_agree_terms.xml のレイアウトで利用される
 */
public class AgreeTermsDialog extends DialogFragment {

    private DialogInterface.OnClickListener clickListener;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Held in fields, set through newInstance or the setters before the view is created.
     */
    private ButtonOption negativeOption, positiveOption;
    @BindView(R.id.dlg_bnt_negative)
    TextView btnCancel;
    @BindView(R.id.dlg_btn_positive)
    TextView btnOk;
    @BindView(R.id.ll_terms)
    LinearLayout llTerms;
    @BindView(R.id.ln_dialog)
    View lnDialog;
    @BindView(R.id.wv_agree_terms)
    WebView webView;
    /**
     * Created in onCreate and used by animateIn for each entrance spring.
     */
    private SpringSystem springSystem;

    /**
     * newInstance
     *
     * ButtonOptionはダイアログの「OK」ボタンと「キャンセル」ボタンのこと
     * ButtonOptionにOnClickListenerを設定する
     *
     * @param positiveOption  OK
     * @param negativeOption  キャンセル
     */
    public static AgreeTermsDialog newInstance(ButtonOption positiveOption, ButtonOption negativeOption) {
        AgreeTermsDialog dialog = new AgreeTermsDialog();
        dialog.setPositiveOption(positiveOption);
        dialog.setNegativeOption(negativeOption);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

        springSystem = SpringSystem.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_agree_terms, container, false);
        // Binding must happen before the option checks below, which use the bound buttons.
        ButterKnife.bind(this, view);

        // A button becomes visible only when its option is given; with a null option it keeps the
        // layout's own visibility, and a null text keeps the layout's label.
        if (positiveOption != null) {
            btnOk.setVisibility(View.VISIBLE);
            if (positiveOption.text != null)
                btnOk.setText(positiveOption.text);
        }

        if (negativeOption != null) {
            btnCancel.setVisibility(View.VISIBLE);
            if (negativeOption.text != null)
                btnCancel.setText(negativeOption.text);
        }

        // Loading here means the page is already fetching when the user opens the terms.
        loadTerms();
        return view;
    }

    @OnClick(R.id.tv_term_of_use)
    void viewTermOfUse() {
        toggleTerms(true);
    }

    @OnClick(R.id.dlg_bnt_negative)
    void clickCancel() {
        if (negativeOption != null) negativeOption.listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Routes through onCancel so the negative button also notifies cancelListener and
        // dismisses.
        onCancel(getDialog());
    }

    @OnClick(R.id.dlg_btn_positive)
    void clickOK() {
        if (clickListener != null) {
            clickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        } else if (positiveOption != null) {
            positiveOption.listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        // The dialog closes after OK even when no listener is set.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(getDialog());
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Delays the entrance animation by 150 ms; a NullPointerException from the delayed run is
        // logged instead of crashing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    animateIn();
                } catch (NullPointerException ex) {
                    timber.log.Timber.e(ex, "Show animation when show dialog");
                }
            }
        }, 150);
    }

    private void loadTerms() {
        // JavaScript is enabled before loading so the terms page can run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.agree_terms_url));
    }

    public static class ButtonOption
    {
        /**
         * Optional label; null keeps the button's text from the layout.
         */
        public String text;
        public final DialogInterface.OnClickListener listener;

        public ButtonOption(DialogInterface.OnClickListener listener) {
            super();
            this.listener = listener;
        }
    }

    public void setNegativeOption(ButtonOption negativeOption) {
        this.negativeOption = negativeOption;
    }

    public void setPositiveOption(ButtonOption positiveOption) {
        this.positiveOption = positiveOption;
    }

    /**
     * true hides the summary layout and shows the WebView; false does the reverse. Only true is
     * used in this class.
     */
    private void toggleTerms(boolean isShow) {
        llTerms.setVisibility(isShow ? View.GONE : View.VISIBLE);
        webView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void animateIn() {
        try {
            lnDialog.setVisibility(View.VISIBLE);
            // Starts the panel at 1% of its size; the spring listener then drives both axes
            // together.
            lnDialog.setScaleY(0.01f);
            lnDialog.setScaleX(0.01f);

            Spring spring = springSystem.createSpring();
            // Tension 50 with friction 4 is an underdamped spring that would overshoot past 1 and
            // oscillate.
            spring.setSpringConfig(new SpringConfig(50, 4));

            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float mappedValue = (float) spring.getCurrentValue();
                    lnDialog.setScaleX(mappedValue);
                    lnDialog.setScaleY(mappedValue);
                    // Clamps the first overshoot: a value of 1.04, for example, sets both scales
                    // to exactly 1.0 and stops the spring, so the panel never grows past full
                    // size.
                    if (mappedValue > 1.0f) {
                        lnDialog.setScaleX(1.0f);
                        lnDialog.setScaleY(1.0f);
                        spring.setAtRest();
                    }
                }
            });

            // Setting the end value to 1 starts the spring moving toward full scale.
            spring.setEndValue(1);
        } catch (Exception ex) {
            timber.log.Timber.e(ex, "dialog animation");
        }
    }
}
