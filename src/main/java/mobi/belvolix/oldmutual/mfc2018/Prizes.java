/*
 * Maps a point total to the prize thresholds 0, 1, 150 and 200.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.support.annotation.StringRes;

public class Prizes {

    public static final int LEVEL_1 = 0;
    private static final int LEVEL_2 = 1;
    private static final int LEVEL_3 = 150;
    public static final int LEVEL_4 = 200;

    /**
     * For example, 0 points gives lbl_prize_level_1, 1 to 149 gives level 2, 150 to 199 gives
     * level 3 and 200 or more gives level 4.
     */
    @StringRes
    public static int getPrizeLabelForPoints(int currentPoints){
        return currentPoints >= LEVEL_4?
                R.string.lbl_prize_level_4 :
                currentPoints >= LEVEL_3? R.string.lbl_prize_level_3 : currentPoints >= LEVEL_2 ?
                        R.string.lbl_prize_level_2 :
                        R.string.lbl_prize_level_1;
    }

    /**
     * Returns the threshold reached rather than a label: 175 gives 150, and any negative total
     * gives LEVEL_1.
     */
    public static int getCurrentPrizeLevelForPoints(int currentPoints){
        return currentPoints < LEVEL_4?
                currentPoints >= LEVEL_3? LEVEL_3 : currentPoints >= LEVEL_2 ? LEVEL_2 :
                        LEVEL_1 :
                LEVEL_4;
    }
}
