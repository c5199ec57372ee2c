/*
 * Downloads the content XML, checks that its identity attribute matches the package name, and
 * turns each category element and the puzzle elements beneath it into models. Image attributes are
 * resolved against the XML's own URL, so a file at dir/puzzles.xml with image images/a.png yields
 * dir/images/a.png. Categories without puzzles are dropped. UIApplication.categories is replaced
 * only when at least one category remains, so every failed load leaves it unchanged.
 */
package com.renrimex.data;

import android.content.Context;

import com.renrimex.UIApplication;
import com.renrimex.helpers.NetworkUtils;
import com.renrimex.models.Puzzle;
import com.renrimex.models.PuzzleCategory;
import com.renrimex.settings.AppSettings;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the categories from the content XML at AppSettings.puzzlesUrl:
 * &lt;puzzles identity="package"&gt;&lt;category name image&gt;&lt;puzzle image/&gt;…, the images
 * relative to the XML. Returns 0 without network, -54 for another identity or no puzzle, else
 * the number of categories loaded into UIApplication.categories. Errors are thrown.
 */
public class PuzzleLoader {

    public int load(Context context) throws Exception {
        if (!NetworkUtils.isNetworkAvailable(context))
            return 0;

        URL url = new URL(AppSettings.puzzlesUrl);
        URLConnection connection = url.openConnection();
        // Each timeout is 15 s, so a silent server ends in an exception rather than blocking the
        // caller indefinitely.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        Element root;
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream in = connection.getInputStream()) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }

        if (!context.getPackageName().equals(root.getAttribute("identity")))
            return -54;

        ArrayList<PuzzleCategory> loaded = new ArrayList<PuzzleCategory>();
        // getElementsByTagName searches all descendants in document order, so nested category or
        // puzzle elements are collected too.
        NodeList categoryNodes = root.getElementsByTagName("category");
        for (int i = 0; i < categoryNodes.getLength(); i++) {
            Element categoryNode = (Element) categoryNodes.item(i);
            PuzzleCategory category = new PuzzleCategory();
            category.name = categoryNode.getAttribute("name");
            category.imagePath = new URL(url, categoryNode.getAttribute("image")).toString();

            NodeList puzzleNodes = categoryNode.getElementsByTagName("puzzle");
            for (int j = 0; j < puzzleNodes.getLength(); j++) {
                Puzzle puzzle = new Puzzle();
                puzzle.imagePath = new URL(url, ((Element) puzzleNodes.item(j)).getAttribute("image")).toString();
                category.puzzles.add(puzzle);
            }
            if (!category.puzzles.isEmpty())
                loaded.add(category);
        }

        if (loaded.isEmpty())
            return -54;
        UIApplication.categories = loaded;
        return loaded.size();
    }
}
