/*
 * Reacts to each selection change in the report screen's radio group by writing to fields on the
 * ReportUser screen.
 */
package app.cyranix.handlers;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welritia.cyranix.ReportUser;

/**
 * Keeps reportReason at the checked option's tag and shows the free-text box only for otherRadio.
 */
public class ReportUserCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final ReportUser reportUser;

    public ReportUserCheckedListener(ReportUser reportUser) {
        this.reportUser = reportUser;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button is looked up on the screen, not in the group, so checkedId must
        // belong to a view inside that screen.
        RadioButton checkedRadioButton = (RadioButton) reportUser.findViewById(checkedId);

        // Every radio button in the group needs a tag, because the tag's string form becomes the
        // reason.
        reportUser.reportReason=checkedRadioButton.getTag().toString();
        // INVISIBLE, unlike GONE, keeps the text box's space in the layout, so other views do not
        // shift when it hides.
        if (checkedRadioButton == reportUser.otherRadio)
            reportUser.otherText.setVisibility(View.VISIBLE);
        else
            reportUser.otherText.setVisibility(View.INVISIBLE);

    }
}
