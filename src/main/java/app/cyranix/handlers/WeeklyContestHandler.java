/*
 * Loads this week's and last week's winner lists over two passes of code 1079, with firstLoad
 * marking which pass is due. The first reply is kept as thisWeekData. Last week's data then comes
 * from the cached AppConfig string or from a request for "lw", and the second 1079 fills
 * lastWeekData and shows this week's list. Codes 1060, 2010 and 2005 close the loader, and 2009
 * clears mainHandler and finishes.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;

import com.welritia.cyranix.WeeklyContest;
import app.network.ApiRequests;
import app.network.AppConfig;

import org.json.JSONObject;

public class WeeklyContestHandler implements Handler.Callback {
    private final WeeklyContest contest;

    public WeeklyContestHandler(WeeklyContest contest) {
        this.contest = contest;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1060)
            contest.netListener.dismissDialog();
        else if (msg.what == 2010)
            contest.netListener.dismissDialog();
        else if (msg.what == 2005)
            contest.netListener.dismissDialog();
        else if (msg.what == 1079) {
            if (contest.firstLoad) {
                try {
                    // firstLoad is cleared before parsing so the next 1079 is read as last week's
                    // data; a failure sets it back to true and closes the loader.
                    contest.firstLoad = false;
                    contest.thisWeekData = new JSONObject(msg.obj.toString());
                    AppConfig.winDataObj = msg.obj.toString();
                    Handler handler = WeeklyContest.mainHandler;
                    // With cached data, the reply is replayed as a 1079 message to mainHandler,
                    // skipping the network; nothing is sent if mainHandler is null.
                    if (AppConfig.lastWinDataObj.length() > 0) {
                        Message message = new Message();
                        message.what = 1079;
                        message.obj = AppConfig.lastWinDataObj;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    } else {
                        ApiRequests.requestWinnerList("lw");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    contest.firstLoad = true;
                    contest.netListener.dismissDialog();
                }
            } else {
                try {
                    contest.lastWeekData = new JSONObject(msg.obj.toString());
                    AppConfig.lastWinDataObj = msg.obj.toString();
                    contest.netListener.dismissDialog();
                    contest.loadWeekData(contest.thisWeekData);
                    // Resetting to true makes the next 1079 start a new pair, beginning with this
                    // week's data.
                    contest.firstLoad = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msg.what == 2009) {
            if (WeeklyContest.mainHandler != null)
                WeeklyContest.mainHandler.removeCallbacksAndMessages(null);
            contest.finish();
        }
        return false;
    }
}
