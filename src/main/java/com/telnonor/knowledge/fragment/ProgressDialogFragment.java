/*
 * Wraps a CommonDialog in a DialogFragment so a loading indicator can be shown and removed through
 * the fragment manager by tag.
 */
package com.telnonor.knowledge.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.telnonor.knowledge.view.CommonDialog;

/**
 * 加载中对话框
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CommonDialog(getActivity());
    }
}
