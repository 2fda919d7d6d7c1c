/*
 * Gson type token for List<RankBean>, used by the save-and-restart ranking load.
 */
package org.elnono.gobang.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PositiveRankType extends TypeToken<List<RankBean>> {
    final GameActivity activity;

    PositiveRankType(GameActivity gameActivity) {
        activity = gameActivity;
    }
}
