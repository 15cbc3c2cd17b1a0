/*
 * Checks that JsonParser.parseResult turns a recognition result, whose ws array holds cw candidate
 * lists, into one plain string.
 */
package com.pingan.game.deepseaglory.msc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonParserTest {

    /** Each word's first candidate, in order; the other candidates are dropped. */
    @Test
    public void joinsFirstCandidates() {
        String json = "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"今天\"},{\"w\":\"金天\"}]},"
                + "{\"bg\":0,\"cw\":[{\"w\":\"天气\"}]},{\"bg\":0,\"cw\":[{\"w\":\"。\"}]}]}";
        // Three ws entries give 今天 + 天气 + 。; the sc field on the first candidate and the second
        // candidate 金天 leave no trace in the text.
        assertEquals("今天天气。", JsonParser.parseResult(json));
    }
}
