// Stand-in for packer-ng's helper (com.mcxiaoke.packer.helper, not served here). Builds made here
// carry no packed market, so getMarket answers null and callers take their own fallback channel.
package com.mcxiaoke.packer.helper;

import android.content.Context;

public class PackerNg {

    public static String getMarket(Context context) {
        return null;
    }
}
