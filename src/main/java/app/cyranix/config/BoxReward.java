/*
 * Gson-mapped pair of long values read from the JSON keys "time" and "bonus"; only time has a
 * getter, and toString prints both.
 */
package app.cyranix.config;

import com.google.gson.annotations.SerializedName;

public class BoxReward {

    @SerializedName("time")
    public long time;

    @SerializedName("bonus")
    public long bonus;


    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "MgicBoxReward{" +
                "bonus=" + bonus +
                ", time=" + time +
                '}';
    }
}
