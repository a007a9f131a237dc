package com.bralevo.app.visabuxx.ui.alerts;

import android.content.Context;
import android.widget.EditText;

import com.bralevo.app.navybuxx.R;

/**
 * The Facebook share popup: a CustomAlertDialog whose layout (alert_sharefb) shows the title and
 * an editable R.id.share_edit filled with the text to post.
 */
public class FacebookShareDialog extends CustomAlertDialog {

    private final String title;
    private final String content;

    public FacebookShareDialog(Context context, int theme, String title, String content) {
        super(context, theme);
        this.title = title;
        this.content = content;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setTitleText(title);
        EditText shareEdit = (EditText) findViewById(R.id.share_edit);
        if (shareEdit != null) {
            shareEdit.setText(content);
        }
    }
}
