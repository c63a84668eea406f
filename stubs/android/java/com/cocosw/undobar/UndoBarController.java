// Stand-in for UndoBar's UndoBarController: a bar with a message and an undo button at the bottom of the activity's content, hidden after a few seconds.
package com.cocosw.undobar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class UndoBarController {

    /**
     * A bar with its message only, no undo button.
     */
    public static final UndoBarStyle MESSAGESTYLE = new UndoBarStyle(false);

    private static final UndoBarStyle UNDOSTYLE = new UndoBarStyle(true);

    public interface UndoListener {

        void onUndo(Parcelable token);
    }

    public interface AdvancedUndoListener extends UndoListener {

        /**
         * The bar went away after its time ran out, without undo.
         */
        void onHide(Parcelable token);

        /**
         * The bar was cleared by code.
         */
        void onClear(Parcelable[] token);
    }

    /**
     * One bar: set it up, then show() adds it to android.R.id.content. Undo, the timeout and
     * clear() each remove it and tell the listener (onUndo, onHide, onClear). No tokens are kept,
     * so the listener gets null.
     */
    public static class UndoBar {

        private static final long DURATION_MS = 5000;

        private final Activity activity;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                remove();
                if (listener instanceof AdvancedUndoListener) {
                    ((AdvancedUndoListener) listener).onHide(null);
                }
            }
        };

        private CharSequence message;
        private UndoListener listener;
        private UndoBarStyle style = UNDOSTYLE;
        private View barView;

        public UndoBar(Activity activity) {
            this.activity = activity;
        }

        public UndoBar message(int messageResId) {
            message = activity.getText(messageResId);
            return this;
        }

        public UndoBar message(CharSequence message) {
            this.message = message;
            return this;
        }

        public UndoBar listener(UndoListener listener) {
            this.listener = listener;
            return this;
        }

        public UndoBar style(UndoBarStyle style) {
            this.style = style;
            return this;
        }

        /**
         * The bar is added at once, with no animation; UndoBar animates a bar in unless animation
         * is switched off.
         */
        public void show() {
            barView = createBarView();
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(barView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            handler.postDelayed(hideRunnable, DURATION_MS);
        }

        public void clear() {
            remove();
            if (listener instanceof AdvancedUndoListener) {
                ((AdvancedUndoListener) listener).onClear(null);
            }
        }

        private void undo() {
            remove();
            if (listener != null) {
                listener.onUndo(null);
            }
        }

        /**
         * The bar is dropped at once, with no animation; UndoBar animates it out unless animation
         * is switched off.
         */
        private void remove() {
            handler.removeCallbacks(hideRunnable);
            if (barView != null) {
                ((ViewGroup) barView.getParent()).removeView(barView);
                barView = null;
            }
        }

        private View createBarView() {
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout bar = new LinearLayout(activity);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
            bar.setPadding(padding, padding / 2, padding, padding / 2);

            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            bar.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            if (style.undoButton) {
                Button undoButton = new Button(activity);
                undoButton.setText("Rückgängig");
                undoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undo();
                    }
                });
                bar.addView(undoButton);
            }
            return bar;
        }
    }

    private UndoBarController() {
    }
}
