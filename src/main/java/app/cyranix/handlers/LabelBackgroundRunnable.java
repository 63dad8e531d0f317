/*
 * Runnable that sets the offer screen's label button back to the special label drawable, so the
 * change can be posted to a handler and run later.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.R;
import com.welritia.cyranix.SpecialOffer;

public class LabelBackgroundRunnable implements Runnable {

    private final SpecialOffer specialOffer;

    public LabelBackgroundRunnable(SpecialOffer offer){
        this.specialOffer = offer;
    }

    @Override
    public void run() {
        specialOffer.labelButton.setBackgroundResource(R.drawable.special_label);
    }
}
