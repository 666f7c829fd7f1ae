/*
 * Shows a schedule's date and stock in a pop-up that grows in with a spring animation and asks the
 * user to choose up or down. onCreate reads the schedule from the arguments, and onCreateView
 * fills the texts. onStart hides the window, sizes it to 70% of the screen width and posts the
 * animation that shows it again. A choice goes to answerListener and then closes the dialog, and
 * both dismissal and cancellation reach dismissListener.
 */
package com.cytera.asukabu.view;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.cytera.asukabu.util.SpanHelper;
import com.cytera.asukabu.dto.WeeksDto;

import timber.log.Timber;

public class WeekendDialog extends DialogFragment {

    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.tv_name)
    TextView tvName;

    private SpringSystem springSystem;

    private DialogInterface.OnDismissListener dismissListener;
    private AnswerListener answerListener;
    private WeeksDto.Schedule schedule;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_CustomDialog);
        springSystem = SpringSystem.create();
        // getArguments must not be null here. Without the key_schedule entry, schedule stays null
        // and onCreateView leaves the texts as laid out.
        schedule = getArguments().getParcelable("key_schedule");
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
        // A back press or an outside touch arrives here rather than in dismiss, so the listener is
        // called on this path too.
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_weekend_q, container, false);
        ButterKnife.bind(this, view);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (schedule != null) {
            tvDate.setText(String.format("%sの株", schedule.getDate()));
            String code = schedule.stock.code;
            String name = schedule.stock.name;
            if (code != null) {
                // name is rebuilt with the code on a new line, so the bold range uses the length
                // of schedule.stock.name. For name "ABC" and code "123" the text is "ABC \n(123)"
                // and the range is 0 to 3, which covers the name alone.
                name = name + " \n(" + code + ")";
                tvName.setText(SpanHelper.boldRange(name, 0, schedule.stock.name.length()));
            } else {
                tvName.setText(name);
            }

        }
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Start the spring animation shortly after the dialog is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showSpringAnimation();
                } catch (NullPointerException ex) {
                    Timber.e(ex, "Show animation when show dialog");
                }
            }
        }, 200);
        // Hidden right away so the dialog is not seen at full size during the 200 ms before
        // showSpringAnimation makes it visible again.
        getDialog().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        if (getDialog() != null && getView() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Example: a display 1080 pixels wide gives a window 756 pixels wide, and the height
            // follows the content.
            params.width = (width * 70) / 100;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @OnClick({R.id.btn_down, R.id.btn_up})
    void clickAnswer(View v) {
        if (answerListener != null){
            if (v.getId() == R.id.btn_up){
                answerListener.onAnswer(true);
            }else {
                answerListener.onAnswer(false);
            }
        }
        dismiss();
    }

    private void showSpringAnimation() {
        try {
            final View decorView = getDialog().getWindow().getDecorView();
            decorView.setVisibility(View.VISIBLE);
            decorView.setScaleY(0.01f);
            decorView.setScaleX(0.01f);
            Spring spring = springSystem.createSpring();
            // Tension 50 and friction 4; the new spring starts at 0 and is pulled toward the end
            // value 1 set below.
            spring.setSpringConfig(new SpringConfig(50, 4));
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float position = (float) spring.getCurrentValue();
                    decorView.setScaleX(position);
                    decorView.setScaleY(position);
                    // The low friction would carry the scale past 1, so the first update above 1
                    // pins the scale at 1 and stops the spring. This ends the grow-in at full size
                    // with no overshoot.
                    if (position > 1) {
                        decorView.setScaleX(1);
                        decorView.setScaleY(1);
                        spring.setAtRest();
                    }
                }
            });
            spring.setEndValue(1);
        } catch (Exception ex) {
            Timber.e(ex, "CustomDialog animation");
        }
    }

    interface AnswerListener{
        void onAnswer(boolean isUp);
    }
}
