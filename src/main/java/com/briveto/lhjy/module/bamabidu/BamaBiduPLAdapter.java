/*
 * Binds each BamaBiduPLEntity in the inherited list to a recycled item_bmdb_pl row showing the
 * user name, avatar, time string and content. A ViewHolder stored as the row's tag keeps the child
 * views, so findViewById runs only when a row is first inflated. A tap on a row is checked against
 * InitUser before anything is shown.
 */
package com.briveto.lhjy.module.bamabidu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.BamaBiduPLEntity;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.utils.NormalUtils;

public class BamaBiduPLAdapter extends BaseListAdapter<BamaBiduPLEntity> {

    public BamaBiduPLAdapter(Activity activity) {
        setActivity(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder is attached as the tag. Otherwise the holder is read back from the tag, which
        // works because every row is built in this branch.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_bmdb_pl, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final BamaBiduPLEntity bamaBiduPLEntity = mList.get(position);
        holder.tv_name.setText(bamaBiduPLEntity.username);
        NormalUtils.display(holder.imageView, bamaBiduPLEntity.userface, true,
                R.mipmap.default_avatar);
        holder.tv_time.setText(bamaBiduPLEntity.strtime);
        holder.tv_text.setText(bamaBiduPLEntity.content);
        // The listener is replaced on each bind, so a recycled row never keeps the handler from
        // its earlier position.
        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does something only when canUse() is false, and then InitUser's unlogin
                // dialog is shown on the inherited activity. When canUse() is true the tap does
                // nothing.
                if (!InitUser.getInstance().canUse()){
                    InitUser.getInstance().showUnLoginDialog(activity);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView tv_name, tv_time, tv_text;
        LinearLayout layout_parent;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_bmdbpl_img);
            tv_name = (TextView) view.findViewById(R.id.item_bmdbpl_name);
            tv_time = (TextView) view.findViewById(R.id.item_bmdbpl_time);
            tv_text = (TextView) view.findViewById(R.id.item_bmdbpl_text);
            layout_parent= (LinearLayout) view.findViewById(R.id.item_bmdbpl_parent);
        }
    }
}
