/*
 * Runs the app once under Robolectric and prints the URL the hall loaded. It then prints the
 * window's view tree, one line per visible view with its class, resource entry name and text,
 * indented by depth. StandInServer is started once before the test runs.
 */
package com.pingan.game.deepseaglory;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The start command (README): the stand-in server, then the app from its manifest under Robolectric;
 * prints the URL the hall loaded and the visible views of the first screen with their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void start() {
        Hall hall = Hall.start();
        System.out.println("hall loaded: " + hall.loadedUrl());
        print(hall.activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // An id with no resource entry throws NotFoundException; such a view is printed without an
        // id.
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
