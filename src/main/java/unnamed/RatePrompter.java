/*
 * Counts calls in preferences and shows the rate dialog on the 5th and 10th call, stopping once
 * the count passes 10.
 */
package unnamed;

import android.content.Context;

public class RatePrompter {
    public void checkRatePrompt(Context context) {
        RatePrefs ratePrefs = new RatePrefs(context);
        int rateCount = ratePrefs.getRateCount();
        // Starting from 0, the count read is 4 on the fifth call and 9 on the tenth; the dialog
        // shows and the count still advances.
        if (rateCount == 4 || rateCount == 9) {
            new RateDialog(context).showRateDialog();
            rateCount++;
            ratePrefs.setRateCount(rateCount);
            return;
        }
        // At 10 the count becomes 11; from 11 on, including after a review sets it to 11, nothing
        // changes.
        if (rateCount <= 10) {
            rateCount++;
            ratePrefs.setRateCount(rateCount);
        }
    }
}
