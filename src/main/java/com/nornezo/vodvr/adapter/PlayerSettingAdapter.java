/*
 * Renders an array of option labels as popup rows. The row whose text equals the current selection
 * is marked with a visible circle, accent text colour and a highlighted background. setSelect only
 * replaces the stored selection, so the list must be refreshed afterwards to show the change.
 */
package com.nornezo.vodvr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.common.utils.StringUtils;
import com.nornezo.vodvr.R;

/**
 * setting适配
 *
 */
public class PlayerSettingAdapter extends BaseAdapter {

    private String[] mList = null;
    private Context mContext = null;
    private String mDefaultSelect;

    public PlayerSettingAdapter(Context context, String[] list, String mDefaultSelect) {
        mContext = context;
        mList = list;
        this.mDefaultSelect = mDefaultSelect;
    }

    public void setSelect(String select){
        this.mDefaultSelect = select;
    }

    @Override
    public int getCount() {
        // A null array counts as empty and gives zero rows; getItem still indexes the array
        // directly.
        return (null == mList) ? 0 : mList.length;
    }

    @Override
    public Object getItem(int position) {
        return mList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DefinitionViewHolder viewholder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the parent's layout
            // params without adding the view to it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_setting_item, parent, false);
            viewholder = new DefinitionViewHolder();
            assert convertView != null;
            viewholder.name = (TextView) convertView.findViewById(R.id.pop_epi_itemname);
            viewholder.view_circle = convertView.findViewById(R.id.pop_view_circle);
            viewholder.pop_layout = (RelativeLayout) convertView.findViewById(R.id.pop_layout);
            convertView.setTag(viewholder);
        } else {
            viewholder = (DefinitionViewHolder) convertView.getTag();
        }
        String str = mList[position];
        viewholder.name.setText(str);
        // A null or empty selection highlights nothing. Otherwise the match is exact and
        // case-sensitive, and duplicate labels would all be highlighted.
        if(!StringUtils.isEmpty(mDefaultSelect) && mDefaultSelect.equals(str)){
            viewholder.view_circle.setVisibility(View.VISIBLE);
            viewholder.name.setTextColor(mContext.getResources().getColor(R.color.pop_setting_circle_color));
            viewholder.pop_layout.setBackgroundColor(mContext.getResources().getColor(R.color.pop_backgroud));
        }else{
            // INVISIBLE keeps the circle's space, so selected and unselected rows share one
            // layout. Every style is reset here because a recycled row may still carry the
            // highlight.
            viewholder.view_circle.setVisibility(View.INVISIBLE);
            viewholder.name.setTextColor(mContext.getResources().getColor(R.color.pop_text));
            viewholder.pop_layout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        return convertView;
    }

    class DefinitionViewHolder {
        TextView name;
        View view_circle;
        RelativeLayout pop_layout;
    }


}
