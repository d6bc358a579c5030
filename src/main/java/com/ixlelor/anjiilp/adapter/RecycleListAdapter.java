/*
 * Gives RecyclerView a base adapter that inflates every item from one layout resource and counts
 * items from a list supplied by the caller. Binding each row is left to subclasses, which must
 * provide onBindViewHolder because this class is abstract. Its ViewHold wraps the item view with
 * helpers that set text or an image on a child view looked up by id.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecycleListAdapter<T> extends RecyclerView.Adapter<RecycleListAdapter.ViewHold> {

    private List<T> data=new ArrayList<>();
    private Context mContext;
    private int contentViewId;
    /**
     * Keeps the given list itself, not a copy; getItemCount reads it on every call.
     */
    public RecycleListAdapter(List<T> data, Context context,int contentViewId) {
        this.data = data;
        this.mContext=context;
        this.contentViewId=contentViewId;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHold(LayoutInflater.from(mContext).inflate(contentViewId, null));
    }

    /**
     * Empty hook that a subclass may override to fill a row from one item.
     */
    public void onBindData(ViewHold holder, T t){

    }
    @Override
    public int getItemCount() {
        return !CollectionUtil.isEmpty(data) ? data.size() : 0;
    }

    public class ViewHold extends RecyclerView.ViewHolder{

        public ViewHold(View itemView) {
            super(itemView);
        }

        /**
         * Any failure is caught and printed, such as no view with that id or a view of another
         * type, so the row is left unchanged instead of crashing.
         */
        public void setText(int viewId,String text){
            try{
                TextView tv = (TextView) itemView.findViewById(viewId);
                tv.setText(text);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        /**
         * Hands the URL to MyImageView.setImage; failures are caught and printed in the same way
         * as setText.
         */
        public void setImageUrl(int viewId,String url){
            try{
                MyImageView imv = (MyImageView) itemView.findViewById(viewId);
                imv.setImage(url);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        public void setImageResource(int viewId,int rs){
            try{
                MyImageView imv = (MyImageView) itemView.findViewById(viewId);
                imv.setImageResource(rs);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
