/*
 * Shows a leaderboard dialog: it reads a JSON list of rank entries saved under SPUtils.RANK,
 * parses it with Gson and lists each entry's name and score in a RecyclerView. initView builds the
 * backing list and adapter, then initData fills that same list, so the two must run in that order.
 */
package org.elnono.gobang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gzzxkj.wzlzfir.R;

import java.util.ArrayList;
import java.util.List;

import org.elnono.gobang.util.SPUtils;

/**
 * note：排行榜的弹出层
 */

public class RankFragment extends DialogFragment {

    /**
     * Backing list handed to the adapter by reference; initData adds to it rather than replacing
     * it, so the adapter shows the new entries.
     */
    private List<RankBean> mList;

    private RecyclerView rv;

    private BaseQuickAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the dialog's title bar; window features have to be requested before the dialog's
        // content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_rank,container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        rv = getView().findViewById(R.id.rv);
        mList = new ArrayList<>();
        adapter = new BaseQuickAdapter<RankBean,BaseViewHolder>(R.layout.item_rank,mList) {
            @Override
            protected void convert(BaseViewHolder helper, RankBean item) {
                helper.setText(R.id.name,item.getName())
                        .setText(R.id.score,item.getScore());
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        // The layout-id form of setEmptyView inflates against the bound RecyclerView, so binding
        // must come first.
        adapter.bindToRecyclerView(rv);
        adapter.setEmptyView(R.layout.item_empty);
    }

    private void initData() {
        String rankStr = SPUtils.getString(SPUtils.RANK,"");
        // When nothing is saved, the key falls back to "" and the list stays empty, so the empty
        // layout is shown.
        if (TextUtils.isEmpty(rankStr)) return;
        List<RankBean> list = new Gson().fromJson(rankStr,new TypeToken<List<RankBean>>(){}.getType());
        mList.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
