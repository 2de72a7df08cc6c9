// Stand-in for FloatWindow's (com.yhao.floatwindow, not on Maven Central) ViewStateListener:
// the callbacks a floating window reports its state through.
package com.yhao.floatwindow;

public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
