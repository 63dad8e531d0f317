/*
 * Fills a score table from the static scoreData JSON. onCreateView inflates the table and scales
 * row heights and every label's text size through the static dimens scaler. It then reads
 * data.result, an array with one entry per round, each keyed g1 to g4. Each round fills one row of
 * four cells from rtotal, and the last one or two entries supply the total rows from their total
 * values. Scores containing a minus sign are yellow and all others white. Both statics must be set
 * before the view is created.
 */
package app.ui.help;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cyranix.config.DisplayScaler;
import app.cyranix.font.FontLoader;

import com.welritia.cyranix.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreFragment extends Fragment {

    // Static Variables
    public static JSONObject scoreData;
    /**
     * Supplies designHeight for row heights and scaleToWidth for text sizes; it must be set before
     * onCreateView.
     */
    public static DisplayScaler dimens;

    /**
     * Resources.getColor(int) is deprecated on newer APIs, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create Root View
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.score_fragment_solo, container, false);

        // Check if View is not Null
        if (rootView != null) {

            // Rows Frames
            LinearLayout rowFrameArr[] = {
                    rootView.findViewById(R.id.row2),//1
                    rootView.findViewById(R.id.row3),//2
                    rootView.findViewById(R.id.row4),//3
                    rootView.findViewById(R.id.row5),//4
                    rootView.findViewById(R.id.row7),//5
                    rootView.findViewById(R.id.row6),//6
                    rootView.findViewById(R.id.row8)//7
            };

            // Round Name
            TextView roundArr[] = {
                    rootView.findViewById(R.id.round1title),
                    rootView.findViewById(R.id.round2title),
                    rootView.findViewById(R.id.round3title),
                    rootView.findViewById(R.id.round4title),
                    rootView.findViewById(R.id.round5title),
                    rootView.findViewById(R.id.total1),
                    rootView.findViewById(R.id.total2)
            };

            TextView USER1_R1 = rootView.findViewById(R.id.user1_r1);
            TextView USER2_R1 = rootView.findViewById(R.id.user2_r1);
            TextView USER3_R1 = rootView.findViewById(R.id.user3_r1);
            TextView USER4_R1 = rootView.findViewById(R.id.user4_r1);

            TextView USER1_R2 = rootView.findViewById(R.id.user1_r2);
            TextView USER2_R2 = rootView.findViewById(R.id.user2_r2);
            TextView USER3_R2 = rootView.findViewById(R.id.user3_r2);
            TextView USER4_R2 = rootView.findViewById(R.id.user4_r2);

            TextView USER1_R3 = rootView.findViewById(R.id.user1_r3);
            TextView USER2_R3 = rootView.findViewById(R.id.user2_r3);
            TextView USER3_R3 = rootView.findViewById(R.id.user3_r3);
            TextView USER4_R3 = rootView.findViewById(R.id.user4_r3);

            TextView USER1_R4 = rootView.findViewById(R.id.user1_r4);
            TextView USER2_R4 = rootView.findViewById(R.id.user2_r4);
            TextView USER3_R4 = rootView.findViewById(R.id.user3_r4);
            TextView USER4_R4 = rootView.findViewById(R.id.user4_r4);

            TextView USER1_R5 = rootView.findViewById(R.id.user1_r5);
            TextView USER2_R5 = rootView.findViewById(R.id.user2_r5);
            TextView USER3_R5 = rootView.findViewById(R.id.user3_r5);
            TextView USER4_R5 = rootView.findViewById(R.id.user4_r5);

            // Indexed [round][column]: row i holds the four cells for result entry i, and column j
            // holds that entry's g(j+1) value. Only five rows exist, so a result array longer than
            // five throws ArrayIndexOutOfBoundsException at i = 5, and the catch below absorbs it.
            TextView rowTvArray[][] = new TextView[][]{
                    {USER1_R1, USER2_R1, USER3_R1, USER4_R1},
                    {USER1_R2, USER2_R2, USER3_R2, USER4_R2},
                    {USER1_R3, USER2_R3, USER3_R3, USER4_R3},
                    {USER1_R4, USER2_R4, USER3_R4, USER4_R4},
                    {USER1_R5, USER2_R5, USER3_R5, USER4_R5}
            };


            TextView TOTAL1 = rootView.findViewById(R.id.user1_t1);
            TextView TOTAL2 = rootView.findViewById(R.id.user2_t1);
            TextView TOTAL3 = rootView.findViewById(R.id.user3_t1);
            TextView TOTAL4 = rootView.findViewById(R.id.user4_t1);

            TextView TOTAL21 = rootView.findViewById(R.id.user1_t2);
            TextView TOTAL22 = rootView.findViewById(R.id.user2_t2);
            TextView TOTAL23 = rootView.findViewById(R.id.user3_t2);
            TextView TOTAL24 = rootView.findViewById(R.id.user4_t2);


            // Two total rows exist. Row A takes the second-to-last entry's totals when five or
            // more rounds exist, or the last entry's totals otherwise; row B is filled only in the
            // five-or-more case.
            TextView rowTotalTvA[] = new TextView[]{TOTAL1, TOTAL2, TOTAL3, TOTAL4};
            TextView rowTotalTvB[] = new TextView[]{TOTAL21, TOTAL22, TOTAL23, TOTAL24};

            // These lists serve only to loop over every score and total cell when styling them.
            List<TextView[]> resultTvList = new ArrayList<>();
            resultTvList.add(rowTvArray[0]);
            resultTvList.add(rowTvArray[1]);
            resultTvList.add(rowTvArray[2]);
            resultTvList.add(rowTvArray[3]);
            resultTvList.add(rowTvArray[4]);

            List<TextView[]> resultTotalTvList = new ArrayList<>();
            resultTotalTvList.add(rowTotalTvA);
            resultTotalTvList.add(rowTotalTvB);

            // Scale Table Columns
            // Scale Table Row
            for (LinearLayout linearLayout : rowFrameArr) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                // Integer arithmetic scales a 56-unit row height against a 720-unit design height:
                // designHeight 1080 gives 1080*56/720 = 84 px, and 800 gives 44800/720 = 62 after
                // truncation. The change is made in place on the params object the view holds.
                layoutParams.height = dimens.designHeight * 56 / 720;
            }

            // Scale Tables Text
            for (TextView textView : roundArr) {
                // Every label uses scaleToWidth(24) in pixel units, so text size follows width
                // scaling while row heights follow designHeight.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scaleToWidth(24));
                textView.setTypeface(FontLoader.getTypeface());
            }

            // Scale Tables Text
            for (TextView[] aResultTvList : resultTvList) {
                for (TextView textView : aResultTvList) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scaleToWidth(24));
                    textView.setTypeface(FontLoader.getTypeface());
                }
            }

            // Scale Last Tables Text
            for (TextView[] aResultTvList : resultTotalTvList) {
                for (TextView textView : aResultTvList) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scaleToWidth(24));
                    textView.setTypeface(FontLoader.getTypeface());
                }
            }

            // A null scoreData or any missing JSON key throws, either here or partway through the
            // loop. The catch prints the error, and the view is still returned with whatever cells
            // were already set.
            try {
                // data.result holds one object per round, each with g1 to g4 objects that carry
                // rtotal and total strings.
                JSONArray resObject = scoreData.getJSONObject("data").getJSONArray("result");

                // Put Result Score Rows
                for (int i = 0; i < resObject.length(); i++) {

                    // Set Round Name
                    roundArr[i].setText(String.format("Round %s", String.valueOf(i + 1)));
                    // roundArr[5] and roundArr[6] are the two total headers; the second gets text
                    // only when five or more rounds exist.
                    roundArr[5].setText(R.string.total);
                    if (resObject.length() >= 5) {
                        roundArr[6].setText(R.string.total);
                    }

                    // Put Data To Rows
                    for (int j = 0; j < 4; j++) {
                        // Example: for i = 1 and j = 2, the cell rowTvArray[1][2] gets
                        // result[1].g3.rtotal.
                        JSONObject row = resObject.getJSONObject(i);
                        String score = row.getJSONObject("g" + (j + 1)).getString("rtotal");
                        rowTvArray[i][j].setText(score);

                        // Set Text Color According to The Score
                        if (score.contains("-")) {
                            // Any score string containing "-" is colored yellow and every other
                            // one white; the same rule applies to both total rows.
                            rowTvArray[i][j].setTextColor(getResources().getColor(R.color.text_yellow));
                        } else {
                            rowTvArray[i][j].setTextColor(getResources().getColor(R.color.text_white));
                        }

                        // The totals depend only on j, not on i, so each pass over the rounds
                        // writes the same total values again.
                        if (resObject.length() < 5) {
                            if (resObject.length() >= 1) {
                                // Indexes 4 and 6 of rowFrameArr are the row7 and row8 frames.
                                // They are hidden when fewer than five rounds exist, so only the
                                // first total row remains.
                                rowFrameArr[4].setVisibility(View.GONE);
                                rowFrameArr[6].setVisibility(View.GONE);
                                // With one to four rounds, row A shows the last entry's total; for
                                // example, three rounds read result[2].gN.total.
                                score = resObject.getJSONObject((resObject.length() - 1)).getJSONObject("g" + (j + 1)).getString("total");
                                // Set Text Color According to The Score
                                if (score.contains("-")) {
                                    rowTotalTvA[j].setTextColor(getResources().getColor(R.color.text_yellow));
                                } else {
                                    rowTotalTvA[j].setTextColor(getResources().getColor(R.color.text_white));
                                }
                                rowTotalTvA[j].setText(score);
                            }
                        } else {
                            // With five or more rounds, row A reads the second-to-last entry and
                            // row B the last. Five rounds put result[3] totals in A and result[4]
                            // totals in B.
                            score = resObject.getJSONObject((resObject.length() - 2)).getJSONObject("g" + (j + 1)).getString("total");
                            // Set Text Color According to The Score
                            if (score.contains("-")) {
                                rowTotalTvA[j].setTextColor(getResources().getColor(R.color.text_yellow));
                            } else {
                                rowTotalTvA[j].setTextColor(getResources().getColor(R.color.text_white));
                            }
                            rowTotalTvA[j].setText(score);
                            score = resObject.getJSONObject((resObject.length() - 1)).getJSONObject("g" + (j + 1)).getString("total");
                            // Set Text Color According to The Score
                            if (score.contains("-")) {
                                rowTotalTvB[j].setTextColor(getResources().getColor(R.color.text_yellow));
                            } else {
                                rowTotalTvB[j].setTextColor(getResources().getColor(R.color.text_white));
                            }
                            rowTotalTvB[j].setText(score);
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return rootView;
    }

    /**
     * Requires an arguments bundle, because getArguments() is dereferenced here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get Page Number
        getArguments().getInt("page");
    }
}
