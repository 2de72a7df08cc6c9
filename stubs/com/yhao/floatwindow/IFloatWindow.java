// Stand-in for FloatWindow's (com.yhao.floatwindow, not on Maven Central) IFloatWindow:
// the handle FloatWindow.get(tag) returns for one floating window.
package com.yhao.floatwindow;

public interface IFloatWindow {
    void show();

    void hide();

    int getX();

    int getY();
}
