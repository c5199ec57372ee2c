/*
 * Registers itself on the root's view tree at construction. On every global layout it compares the
 * window's visible bottom with the root view height to decide whether the soft keyboard is open.
 * Only changes are reported, and the state is not tracked while no listener is set.
 */
package com.renrimex.helpers;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the root's visible height on each layout and reports when the soft keyboard opens
 * (with its height) and when it closes.
 */
public class KeyboardVisibilityObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    View root;
    KeyboardListener keyboardListener;
    boolean keyboardShown;

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    public KeyboardVisibilityObserver(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int rootHeight = root.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        // Less than a sixth of the window is taken by bars, not by a keyboard
        boolean shown = keyboardHeight > rootHeight / 6;
        if (keyboardListener == null || shown == keyboardShown)
            return;
        keyboardShown = shown;
        if (shown)
            keyboardListener.onKeyboardShown(keyboardHeight);
        else
            keyboardListener.onKeyboardHidden();
    }
}
