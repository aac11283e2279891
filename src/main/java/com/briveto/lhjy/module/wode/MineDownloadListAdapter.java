/*
 * Lists download entries in swipe rows whose right-edge panel holds play and delete buttons, and
 * reports taps on those buttons to whichever callbacks were set. setData swaps the backing list
 * and redraws. The swipe base adapter calls generateView once per new row view to inflate it and
 * wire the open/close toggle, then calls fillValues on every bind to fill the row from list_data.
 * Finished downloads show the play button; unfinished ones show a percent label and progress bar
 * instead. Either callback may stay unset, and taps on its button are then ignored.
 */
package com.briveto.lhjy.module.wode;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.briveto.lhjy.R;
import com.briveto.lhjy.interfaces.MineDownloadInterface;
import com.briveto.lhjy.utils.download.DownloadEntity;
import com.briveto.lhjy.utils.download.DownloadUtils;

import java.util.ArrayList;

public class MineDownloadListAdapter extends BaseSwipeAdapter {
    LayoutInflater mInflater;
    Activity activity;
    /**
     * Starts empty so getCount is 0 before setData; setData may later store null, which getCount
     * also treats as 0.
     */
    ArrayList<DownloadEntity> list_data = new ArrayList<>();
    /**
     * Both callbacks receive the tapped row's DownloadEntity; the fields are read at click time,
     * so a callback set after rows are bound still takes effect.
     */
    MineDownloadInterface playInterface;
    MineDownloadInterface deleteInterface;

    public MineDownloadListAdapter(Activity mActivity) {
        activity = mActivity;
        mInflater = LayoutInflater.from(activity);
    }

    public void setPlayInterface(MineDownloadInterface playInterface) {
        this.playInterface = playInterface;
    }

    public void setDeleteInterface(MineDownloadInterface deleteInterface) {
        this.deleteInterface = deleteInterface;
    }

    public void setData(ArrayList<DownloadEntity> mList) {
        // Stores the caller's list reference itself, so caller and adapter share one list.
        this.list_data = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_minedownload, null);
        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        // Registers the swipe panel as the view revealed by dragging from the right edge.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.item_minedownload_swipe));
        // 点击整个布局切换展开状态
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                    swipeLayout.close();
                } else {
                    swipeLayout.open();
                }
            }
        });
        return view;
    }

    @Override
    public void fillValues(int position, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.item_minedownload_img);
        TextView tv_title = (TextView) view.findViewById(R.id.item_minedownload_title);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_minedownload_progress);
        TextView tv_status = (TextView) view.findViewById(R.id.item_minedownload_status);
        TextView tv_current = (TextView) view.findViewById(R.id.item_minedownload_current);
        TextView tv_total = (TextView) view.findViewById(R.id.item_minedownload_total);
        ImageView img_play = (ImageView) view.findViewById(R.id.item_minedownload_swipe_play);
        ImageView img_delete = (ImageView) view.findViewById(R.id.item_minedownload_swipe_delete);
        // Final so the listeners below capture this entity; every bind replaces them, so a reused
        // view never keeps a stale entity.
        final DownloadEntity entity = list_data.get(position);
        // The thumbnail is looked up as the entity title plus .jpg in the download picture
        // directory and is decoded from disk on every bind; when the file is absent the default
        // picture shows.
        if (DownloadUtils.checkVideoPicFileIsExist(entity.title + ".jpg")) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(DownloadUtils.getVideoPicFilePath() + entity.title + ".jpg"));
        } else {
            imageView.setImageResource(R.mipmap.default_pic);
        }
        tv_title.setText(entity.title);
        tv_status.setText(entity.getStatusString());
        tv_total.setText(entity.getTotalString() + "MB");
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playInterface != null) {
                    playInterface.result(entity);
                }
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteInterface != null) {
                    deleteInterface.result(entity);
                }
            }
        });
        // Both branches set every visibility because row views are reused: a finished row recycled
        // for an unfinished download must get its label and bar back.
        if (entity.hasDone) {
            tv_current.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            img_play.setVisibility(View.VISIBLE);
        } else {
            tv_current.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            tv_current.setText(entity.getCurrentString() + " %");
            // getCurrentString must hold a plain integer string such as 42, or parseInt throws
            // NumberFormatException; 42 gives the label 42 % and progress 42 of 100.
            progressBar.setProgress(Integer.parseInt(entity.getCurrentString()));
            progressBar.setMax(100);
            img_play.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return list_data == null ? 0 : list_data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the entity; callers wanting data must read list_data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
