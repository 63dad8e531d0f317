package app.cyranix.handlers;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welritia.cyranix.ReportUser;

/**
 * Keeps tableId in step with the checked option and shows the free-text box only for otherRadio.
 */
public class ReportUserCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final ReportUser reportUser;

    public ReportUserCheckedListener(ReportUser reportUser) {
        this.reportUser = reportUser;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton checkedRadioButton = (RadioButton) reportUser.findViewById(checkedId);

        // Every radio button must carry a tag, or toString fails here.
        reportUser.tableId=checkedRadioButton.getTag().toString();
        if (checkedRadioButton == reportUser.otherRadio)
            reportUser.otherText.setVisibility(View.VISIBLE);
        else
            reportUser.otherText.setVisibility(View.INVISIBLE);

    }
}
