/*
 * A category's name, cover image URL and puzzles; the list starts empty.
 */
package com.renrimex.models;

import java.util.ArrayList;

public class PuzzleCategory {
    public String name;
    public String imagePath;
    public ArrayList<Puzzle> puzzles = new ArrayList<Puzzle>();
}
