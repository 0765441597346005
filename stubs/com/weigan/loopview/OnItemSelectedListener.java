// Stand-in for com.weigan.loopview.OnItemSelectedListener (the loopview library is not served here).
package com.weigan.loopview;

/** Told the index a LoopView settles on after the user turns it. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
