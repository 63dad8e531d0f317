/*
 * Runs DisplayScaler.calculateDisplaySize on two Robolectric mdpi screens, where one dp is one
 * pixel, and checks the 16:9 design frame it fits inside. A 1280 by 800 screen keeps its width and
 * gets a 720-high frame, so 640 scales to 640.
 */
package app.cyranix.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayScalerTest {

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void fitsTheScreenIntoA16by9FrameAndScalesAgainstIt() {
        DisplayScaler scaler = new DisplayScaler();
        scaler.calculateDisplaySize(RuntimeEnvironment.getApplication());
        assertEquals(1280, scaler.realWidth);
        assertEquals(1280, scaler.designWidth);
        assertEquals(720, scaler.designHeight);
        assertEquals(640, scaler.scaleWidthPx(640));
    }

    @Test
    @Config(qualifiers = "w480dp-h1200dp-port-mdpi")
    public void turnsAPortraitScreenToLandscapeAndTrimsTheWidth() {
        DisplayScaler scaler = new DisplayScaler();
        scaler.calculateDisplaySize(RuntimeEnvironment.getApplication());
        assertEquals(1200, scaler.realWidth);
        // The portrait 480 by 1200 screen is taken as 1200 wide and 480 high. The frame keeps the
        // 480 height and gets 480 × 16 / 9 = 853.3, which is kept as 853.
        assertEquals(853, scaler.designWidth);
        assertEquals(480, scaler.designHeight);
    }
}
