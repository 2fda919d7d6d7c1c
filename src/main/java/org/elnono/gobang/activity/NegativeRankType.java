/*
 * Gson type token for List<RankBean>, used by the save-and-exit ranking load.
 */
package org.elnono.gobang.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class NegativeRankType extends TypeToken<List<RankBean>> {
    final GameActivity activity;
    NegativeRankType(GameActivity gameActivity) {
        activity = gameActivity;
    }
}
