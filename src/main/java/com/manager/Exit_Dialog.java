/*
 * Builds a non-cancelable dialog with no title bar from exit_dialog and routes clicks on its two
 * buttons to a single OnActionListener. Every setter returns this, so a caller can chain the
 * title, message, button texts and listener before calling show.
 */
package com.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import my.photo.cool.emoji.fonts.theme.go.keyboard.R;

/**
 * A message dialog with a title and up to two buttons. A button shows only once its text is set;
 * taps go to the OnActionListener.
 */
public class Exit_Dialog extends Dialog {
    private final TextView titleText;
    private final TextView messageText;
    private final Button confirmButton;
    private final Button cancelButton;
    /**
     * May stay null, and then the buttons do nothing. The click handlers never dismiss the dialog;
     * the listener must do that.
     */
    private OnActionListener listener;

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    public Exit_Dialog(Context context) {
        super(context);
        // Must come before setContentView, because window features have to be requested before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_dialog);
        // The user must pick one of the buttons.
        setCancelable(false);
        titleText = findViewById(R.id.exit_dialog_title);
        messageText = findViewById(R.id.exit_dialog_message);
        confirmButton = findViewById(R.id.exit_dialog_confirm);
        cancelButton = findViewById(R.id.exit_dialog_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
            }
        });
    }

    public Exit_Dialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public Exit_Dialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public Exit_Dialog setConfirmText(String text) {
        confirmButton.setText(text);
        // Nothing hides the button again; a later call only changes its text.
        confirmButton.setVisibility(View.VISIBLE);
        return this;
    }

    public Exit_Dialog setCancelText(String text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public Exit_Dialog setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }
}
