/*
 * Dialog that shows a title and body text explaining the coaching feature, closed through its
 * close button. The text travels through the fragment arguments into fields in onCreate, then onto
 * the bound TextViews in onCreateView. Closing can also dismiss another dialog registered with
 * setDismissTarget.
 */
package com.cytera.asukabu.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytera.asukabu.R;

/**
 * コーチングの説明を利用する場所を説明するために表示されるダイアログ
 *
 * dialog_coatching.xml のレイアウトで利用される
 */
public class CoatchingDialog extends DialogFragment {

    private String title;
    private String content;
    private DialogInterface dismissTarget;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;

    public static CoatchingDialog newInstance(String title, String content) {
        CoatchingDialog dialog = new CoatchingDialog();
        // The framework keeps arguments across recreation, so the text survives where plain fields
        // would not.
        Bundle args = new Bundle();
        args.putString("d_title", title);
        args.putString("d_content", content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);

        title = getArguments().getString("d_title");
        content = getArguments().getString("d_content");

        // Back presses and outside taps do not close it, leaving the close button as the exit.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog on the app's dialog theme instead of the default DialogFragment
        // dialog.
        return new Dialog(
                getActivity(),
                R.style.Theme_AppCompat_Light_Dialog_NoTranslucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coatching, container, false);
        ButterKnife.bind(this, view);

        tvTitle.setText(title);
        tvContent.setText(content);

        return view;
    }

    @OnClick(R.id.btn_close)
    void clickClose() {
        // Dismisses the registered dialog first, if any, then this one.
        if (dismissTarget != null) {
            dismissTarget.dismiss();
        }

        dismiss();
    }

    public void setDismissTarget(DialogInterface dismissTarget) {
        this.dismissTarget = dismissTarget;
    }

    public void showDialog(FragmentManager fm) {
        try {
            // Any exception from show, such as the one thrown after the host's state is saved, is
            // swallowed and the dialog just does not appear.
            show(fm, "Coatching Dialog");
        } catch (Exception ignored) {}
    }
}
