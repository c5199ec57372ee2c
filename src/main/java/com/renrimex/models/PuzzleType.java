/*
 * The two game kinds; SLIDE hides the main screen's puzzle view.
 */
package com.renrimex.models;

public enum PuzzleType {
    JIGSAW, SLIDE
}
