// Stand-in for FloatWindow (com.yhao.floatwindow, not on Maven Central): floating overlay windows kept by tag.
// build() adds the view to the WindowManager as a TYPE_APPLICATION_OVERLAY window; show() adds it back,
// hide() takes it off the screen, destroy(tag) removes it for good; touching the view drags the window.
package com.yhao.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, Window> windows = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static IFloatWindow get(String tag) {
        return windows.get(tag);
    }

    public static void destroy(String tag) {
        Window window = windows.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private String tag = DEFAULT_TAG;
        private ViewStateListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /** screenType 0: a share of the screen width, 1: of the screen height. */
        public Builder setX(int screenType, float ratio) {
            this.x = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            this.y = (int) (screenSize(screenType) * ratio);
            return this;
        }

        /** Every window here is a TYPE_APPLICATION_OVERLAY one, so it stays over the desktop as true asks. */
        public Builder setDesktopShow(boolean show) {
            // The argument is ignored, so a window built with false still stays on screen over the
            // desktop and other apps here, unlike FloatWindow, where false keeps the window to the
            // app's own activities and hides it when the app goes to the background.
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A tag that is already in use replaces the old window here, since destroy(tag) removes it
         * first; FloatWindow itself throws IllegalArgumentException when the tag has already been
         * added, and again when no view has been set.
         */
        public void build() {
            destroy(tag);
            Window window = new Window(context, view, width, height, x, y, listener);
            windows.put(tag, window);
            window.show();
        }

        private int screenSize(int screenType) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return screenType == 0 ? metrics.widthPixels : metrics.heightPixels;
        }
    }

    private static class Window implements IFloatWindow {
        private final WindowManager windowManager;
        private final View view;
        private final WindowManager.LayoutParams params;
        private final ViewStateListener listener;
        private boolean added;

        @SuppressLint("ClickableViewAccessibility")
        Window(Context context, View view, int width, int height, int x, int y, ViewStateListener listener) {
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.view = view;
            this.listener = listener;
            params = new WindowManager.LayoutParams(width, height,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = x;
            params.y = y;
            int slop = ViewConfiguration.get(context).getScaledTouchSlop();
            view.setOnTouchListener(new View.OnTouchListener() {
                private float downX, downY;
                private int startX, startY;
                private boolean dragging;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            startX = params.x;
                            startY = params.y;
                            dragging = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float dx = event.getRawX() - downX;
                            float dy = event.getRawY() - downY;
                            if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                                dragging = true;
                                moveTo(startX + (int) dx, startY + (int) dy);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!dragging) {
                                v.performClick();
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        private void moveTo(int x, int y) {
            params.x = x;
            params.y = y;
            if (added) {
                windowManager.updateViewLayout(view, params);
            }
            if (listener != null) {
                listener.onPositionUpdate(x, y);
            }
        }

        @Override
        public void show() {
            if (!added) {
                windowManager.addView(view, params);
                added = true;
            }
            if (listener != null) {
                listener.onShow();
            }
        }

        @Override
        public void hide() {
            if (added) {
                windowManager.removeView(view);
                added = false;
            }
            if (listener != null) {
                listener.onHide();
            }
        }

        void dismiss() {
            if (added) {
                windowManager.removeView(view);
                added = false;
            }
            if (listener != null) {
                listener.onDismiss();
            }
        }

        @Override
        public int getX() {
            return params.x;
        }

        @Override
        public int getY() {
            return params.y;
        }
    }
}
