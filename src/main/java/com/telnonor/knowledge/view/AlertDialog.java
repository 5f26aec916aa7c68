/*
 * Builds a one-button message dialog in the custom dialog style. builder must be called first,
 * since it inflates the layout and creates the dialog that setMsg, setNegativeButton and show then
 * use; the setters return this for chaining.
 */
package com.telnonor.knowledge.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnonor.knowledge.R;

/**
 * 提示对话框:一条消息和一个按钮,点击按钮执行监听并关闭对话框
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_msg;
    private Button btn_neg;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        btn_neg.setText(text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs while the dialog is still open, then the dialog is
                // closed, so callers need not dismiss it.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
