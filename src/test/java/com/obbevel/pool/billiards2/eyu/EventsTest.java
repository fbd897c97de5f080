/*
 * Checks the logging paths the game's scripts call, each by comparing Robolectric's captured log
 * lines. RecordEvent and RecordEvents must log "name params" under the EventHelper tag.
 * reportError must write its report under the Crashlytics tag, and DebugUtils.log must reach both
 * Crashlytics and the Unity tag. Each activity test launches MainActivity with no remote config
 * and no products, then calls the script methods directly.
 */
package com.obbevel.pool.billiards2.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** Events, error reports and debug logs that the game's scripts send. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Test
    public void recordEventLogsItsParamsOrNoneAndDropsBadCalls() {
        MainActivity activity = UnityHost.launch(null, null).get();

        // The array is the event name followed by key and value pairs, so ["lvl_start","level",3]
        // is expected to log lvl_start {"level":3}.
        activity.RecordEvent("[\"lvl_start\",\"level\",3]");
        activity.RecordEvent("[\"game_open\",null]");
        activity.RecordEvent("[\"lvl_end\",\"level\"]");
        activity.RecordEvent("not json");

        // Only the first two calls log. A name followed by null logs the bare name, while a key
        // without its value and text that is not JSON log nothing.
        assertEquals(Arrays.asList("lvl_start {\"level\":3}", "game_open"), UnityHost.log("EventHelper"));
    }

    @Test
    public void recordEventsLogsTheContentEntriesAndDropsAnEventWithoutContent() {
        MainActivity activity = UnityHost.launch(null, null).get();

        activity.RecordEvents("{\"eventName\":\"e\",\"content\":{\"coins\":10}}");
        activity.RecordEvents("{\"eventName\":\"f\"}");

        // The event without a content object logs nothing, so only e appears.
        assertEquals(Arrays.asList("e {\"coins\":10}"), UnityHost.log("EventHelper"));
    }

    @Test
    public void reportErrorLogsOnceAMinuteAndNeedsBothFields() {
        MainActivity activity = UnityHost.launch(null, null).get();
        // Cleared so that lines written during launch are not counted among the Crashlytics
        // entries.
        ShadowLog.clear();

        activity.reportError("{\"condition\":\"NullReference\",\"stackTrace\":\"Cue.Hit ()\\nGame.Update ()\"}");
        activity.reportError("{\"condition\":\"NullReference\",\"stackTrace\":\"Cue.Hit ()\\nGame.Update ()\"}");
        activity.reportError("{\"condition\":\"IndexOutOfRange\"}");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Crashlytics");
        // The four entries are one report: the trace's first frame, the condition, the whole
        // trace, and then the CustomException as a throwable. The identical second call adds
        // nothing, and neither does the call without a stackTrace.
        assertEquals(4, logs.size());
        assertEquals("Cue.Hit ()", logs.get(0).msg);
        assertEquals("NullReference", logs.get(1).msg);
        assertEquals("Cue.Hit ()\nGame.Update ()", logs.get(2).msg);
        assertTrue(logs.get(3).throwable instanceof CustomException);
    }

    @Test
    public void debugLogGoesToCrashReportAndLogcat() {
        // Called without launching any activity, since DebugUtils.log is static.
        DebugUtils.log("Unity", "table ready");

        // Crashlytics receives the tag and message joined as "tag: message".
        assertEquals(Arrays.asList("Unity: table ready"), UnityHost.log("Crashlytics"));
        assertTrue(UnityHost.log("Unity").contains("table ready"));
    }
}
