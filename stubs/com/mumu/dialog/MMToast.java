// Stand-in for com.mumu.dialog.MMToast (not on Maven Central): a toast with the message, marked as a success or
// a failure. Made with Toast.makeText, so the text is the message itself.
package com.mumu.dialog;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class MMToast {
    private final Toast toast;

    private MMToast(Toast toast) {
        this.toast = toast;
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean success;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        @SuppressWarnings("deprecation")
        public MMToast create() {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            // a text toast has a view only for apps that target below Android 11; mark it when there is one
            TextView text = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            if (text != null) {
                text.setCompoundDrawablesWithIntrinsicBounds(success
                        ? android.R.drawable.checkbox_on_background
                        : android.R.drawable.ic_delete, 0, 0, 0);
            }
            return new MMToast(toast);
        }
    }
}
