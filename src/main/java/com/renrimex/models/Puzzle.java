/*
 * One puzzle, known only by the image URL the loader resolved.
 */
package com.renrimex.models;

public class Puzzle {
    public String imagePath;
}
