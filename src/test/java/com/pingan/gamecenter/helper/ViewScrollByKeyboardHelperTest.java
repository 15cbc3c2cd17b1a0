/*
 * Checks ViewScrollByKeyboardHelper's global-layout handling: when the window's visible frame
 * shrinks below the y given by setScrollOffset, the helper shifts the view up by the difference
 * and reports it to the OnScrollListener, and when the frame grows back it resets the view. The
 * test controls the visible frame through a field read by an overridden
 * getWindowVisibleDisplayFrame.
 */
package com.pingan.gamecenter.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** With the keyboard up, the view moves up just so far that the touched y stays above it; down again, it goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewScrollByKeyboardHelperTest {
    private int visibleBottom = 1920;

    @Test
    public void shiftsTouchedPointAboveKeyboard() {
        // The override answers from visibleBottom, so changing the field stands for the keyboard
        // opening or closing.
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 1080, visibleBottom);
            }
        };
        view.layout(0, 0, 1080, 1920);
        final List<Integer> offsets = new ArrayList<>();
        ViewScrollByKeyboardHelper helper = new ViewScrollByKeyboardHelper(view);
        helper.setScrollListener(new ViewScrollByKeyboardHelper.OnScrollListener() {
            @Override
            public void onScrollOffset(int offset) {
                offsets.add(offset);
            }
        });

        helper.setScrollOffset(1450);
        visibleBottom = 1000;
        // Visible bottom 1000 and touched y 1450 give 1000 − 1450 = −450 as translationY, and the
        // listener receives 450.
        helper.onGlobalLayout();
        assertEquals(-450f, view.getTranslationY(), 0);

        visibleBottom = 1920;
        // With the full height visible again, translationY goes back to 0 and the listener
        // receives 0, giving offsets [450, 0].
        helper.onGlobalLayout();
        assertEquals(0f, view.getTranslationY(), 0);
        assertEquals("[450, 0]", offsets.toString());
    }
}
