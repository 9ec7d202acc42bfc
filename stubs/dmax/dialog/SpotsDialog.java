/*
 * Unlike the library's dialog, which animates a row of dots, this one shows a plain ProgressBar.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the spots-dialog library's SpotsDialog: the served version has no Builder. A
 * progress dialog that shows its message beside a spinning indicator.
 */
public class SpotsDialog extends AlertDialog {
    private final TextView message;

    private SpotsDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(48, 0, 0, 0);
        layout.addView(message);
        setView(layout);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message.setText(message);
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context);
        }
    }
}
