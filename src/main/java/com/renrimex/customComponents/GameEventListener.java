/*
 * Callbacks for a game's start, integer progress updates and end.
 */
package com.renrimex.customComponents;

public interface GameEventListener
{
    void onStart();
    void onProgress(int aProgress);
    void onEnd();
}
