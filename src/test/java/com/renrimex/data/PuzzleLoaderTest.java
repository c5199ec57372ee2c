/*
 * Tests PuzzleLoader against XML written to a temporary file, whose root carries the app's package
 * name as its identity attribute. load writes the given categories inside that root, points
 * puzzlesUrl at the file URI and returns the loader's int result. The tests then check that result
 * and whether UIApplication.categories was replaced.
 */
package com.renrimex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renrimex.UIApplication;
import com.renrimex.settings.AppSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

/**
 * The rules by which the content XML is read.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Context context = RuntimeEnvironment.getApplication();

    /**
     * TemporaryFolder is fresh for each test and newFile fails if the file already exists, so this
     * helper can be called only once per test.
     */
    int load(String categories) throws Exception {
        java.io.File xml = folder.newFile("puzzles.xml");
        Files.write(xml.toPath(), ("<puzzles identity=\"" + context.getPackageName() + "\">" + categories + "</puzzles>").getBytes());
        AppSettings.puzzlesUrl = xml.toURI().toString();
        return new PuzzleLoader().load(context);
    }

    @Test
    public void noPuzzleGivesError54AndKeepsTheOldCategories() throws Exception {
        // Clearing categories first lets assertNull show that a failed load stores nothing.
        UIApplication.categories = null;
        // Neither category has a puzzle element (one self-closing, one empty), so the loader
        // returns -54.
        assertEquals(-54, load("<category name=\"Empty\" image=\"e.png\"/><category name=\"None\" image=\"n.png\"></category>"));
        assertNull(UIApplication.categories);
    }

    @Test
    public void withoutNetworkNothingIsRead() throws Exception {
        // With no active network the loader returns 0, even though the XML is valid.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, load("<category name=\"Santa\" image=\"s.png\"><puzzle image=\"1.png\"/></category>"));
    }
}
