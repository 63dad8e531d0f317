package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.BuyChips;

/**
 * Slides the title down from above while fading it in over one second.
 */
public class BuyChipsRevealAnimation implements Runnable {
    public final BuyChips chips;

    public BuyChipsRevealAnimation(BuyChips chips) {
        this.chips = chips;
    }

    @Override
    public void run() {
        chips.titleText.setVisibility(View.VISIBLE);
        c.j.a.c_2 s = new c.j.a.c_2();
        c.j.a.a_2[] animators = new c.j.a.a_2[2];
        // Offset scales with screen height from a 1280 baseline, e.g. 1920 tall gives -225 pixels.
        animators[0] = c.j.a.i_2.a(chips.titleText, "translationY",
                new float[]{-(chips.sizeScaler.screenHeight * 150 / 1280), 0.0F});
        animators[1] = c.j.a.i_2.a(chips.titleText, "alpha", new float[]{0.0F, 0.65F, 1.0F});
        s.a(animators);
        s.a(1000L);
        // The listener is attached after start; its callbacks are all empty.
        s.a();
        s.a(new c.j.a.a_2.a_3() {
            @Override
            public void a(c.j.a.a_2 animation) {

            }

            @Override
            public void b(c.j.a.a_2 animation) {

            }

            @Override
            public void c(c.j.a.a_2 animation) {

            }
        });
    }
}
