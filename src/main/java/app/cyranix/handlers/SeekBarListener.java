/*
 * On every slider change, maps chipsSlider's current progress through getChipAmount into the
 * private table's chip text, then invalidates the window's decor view so it redraws. The start and
 * end of touch tracking are ignored.
 */
package app.cyranix.handlers;

import android.widget.SeekBar;

import com.welritia.cyranix.PrivateTable;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final PrivateTable table;

    public SeekBarListener(PrivateTable table) {
        this.table = table;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        table.setChipsText(table.getChipAmount(table.chipsSlider.getProgress()));
        table.getWindow().getDecorView().invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
