/*
 * Dialog that uses the custom_dialog style and sets its content, inflated from the common_dialog
 * layout, when it is constructed.
 */
package com.telnonor.knowledge.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telnonor.knowledge.R;

public class CommonDialog extends Dialog {


    public CommonDialog(Context context) {
        super(context, R.style.custom_dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent, the root view's layout_* attributes are not resolved against any
        // container.
        View layout = inflater.inflate(R.layout.common_dialog, null);
        setContentView(layout);
    }
}
