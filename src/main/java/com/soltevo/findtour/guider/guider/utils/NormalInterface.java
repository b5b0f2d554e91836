package com.soltevo.findtour.guider.guider.utils;

/**
 * Callback from the album list to its host: dialogmiss(true) hides the loading dialog and false
 * shows it; getnum reports how many photos the album holds after each load.
 */
public interface NormalInterface {
    void dialogmiss(boolean dismiss);

    void getnum(int num);
}
