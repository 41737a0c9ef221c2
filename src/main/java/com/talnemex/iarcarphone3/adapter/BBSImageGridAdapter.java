/*
 * Feeds a grid of local image files to a GridView, with an optional extra camera cell placed after
 * the last image. choseMore decides whether that cell exists, and getCount, getItemViewType and
 * getItem all use the same rule, so they must stay in step. setData replaces the image list and
 * setItemSize sets the square cell size. Both refresh the grid. Each normal cell keeps a ViewHolde
 * in its view tag, and that holder loads the file with Picasso, resized to the cell size.
 */
package com.talnemex.iarcarphone3.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.model.BBSImageBean;
import com.lidroid.xutils.util.LogUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BBSImageGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * When true, the grid has one more position than there are images, and that extra position is
     * the camera cell.
     */
    private boolean choseMore = true;//单选或多选
    private boolean showSelectIndicator = true;//是否显示选择指示器

    //图片大小
    private int mItemSize;
    /**
     * Starts as AUTO_FIT in both directions until setItemSize gives a fixed size.
     */
    private AbsListView.LayoutParams mItemLayoutParams;

    /**
     * setData can replace this with the caller's own list object.
     */
    private List<BBSImageBean> mImageBeans = new ArrayList<>();

    private final static int TYPE_NORMAL = 1;
    private final static int TYPE_CAMERA = 0;

    public BBSImageGridAdapter(Context context, boolean choseMore) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.choseMore = choseMore;
        mItemLayoutParams = new AbsListView.LayoutParams(GridView.AUTO_FIT, GridView.AUTO_FIT);
    }

    /**
     * 是否显示选择指示器
     */
    public void showSelectIndicator(boolean b) {
        showSelectIndicator = b;
    }

    /**
     * Refreshes only on a real change, because the change adds or removes the camera position.
     */
    public void setChoseMore(boolean b){
        if(choseMore != b) {
            choseMore = b;
            notifyDataSetChanged();
        }
    }

    public boolean isChoseMore(){
        return choseMore;
    }

    public void select(BBSImageBean image) {
        notifyDataSetChanged();
    }

    public void setDefaultSelected(ArrayList<String> resultList) {
    }

    //得到路径，返回此图片Bean，包含路径，名字
    private BBSImageBean getImageByPath(String path) {
        // Matching ignores case, and the first match wins; null if nothing matches.
        if (mImageBeans != null && mImageBeans.size() > 0) {
            for (BBSImageBean image : mImageBeans) {
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    //图片列表
    public void setData(List<BBSImageBean> images) {
        // A null or empty input clears the current list instead of storing it.
        if (images != null && images.size() > 0) {
            mImageBeans = images;
        } else {
            mImageBeans.clear();
        }
        notifyDataSetChanged();
    }

    //每张图片视图大小
    public void setItemSize(int size) {
        // Returning early on the same size skips a needless refresh.
        if (mItemSize == size) {
            return;
        }

        mItemSize = size;

        mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, mItemSize);

        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;//Item类型数：摄像头和普通图片
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.d("getItemViewType:position:mImageBeans.size()"+position+":"+mImageBeans.size());
        // The camera cell is the position just past the images: with 3 images and choseMore,
        // positions 0 to 2 are images and position 3 is the camera cell.
        return choseMore &&  position == mImageBeans.size()? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public int getCount() {
        // Example: 3 images give 4 cells when choseMore is set and 3 otherwise.
        return choseMore?mImageBeans.size() + 1 : mImageBeans.size();
    }

    @Override
    public BBSImageBean getItem(int i) {
        // Returns null for the camera position, and bindData skips null data.
        return choseMore?(i == mImageBeans.size()? null:mImageBeans.get(i)) : mImageBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        //摄像头
        if (type == TYPE_CAMERA) {
            // The camera view is inflated new each time, and its tag is cleared so that a recycled
            // camera view is not treated as a holder below.
            view = mInflater.inflate(R.layout.item_list_camera, viewGroup, false);
            view.setTag(null);
        } else if (type == TYPE_NORMAL) {  //普通Item View Item会重用，所以需要判断是否为null
            ViewHolde holde;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_list_image, viewGroup, false);
                holde = new ViewHolde(view);
            } else {
                holde = (ViewHolde) view.getTag();
                // A recycled view with no holder is a camera view, so a fresh image view is
                // inflated in its place.
                if (holde == null) {
                    view = mInflater.inflate(R.layout.item_list_image, viewGroup, false);
                    holde = new ViewHolde(view);
                }
            }
            if (holde != null) {
                holde.bindData(getItem(i));
            }
        }

        //高度与图片大小不一致时重新设置布局参数
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
        // Both cell types get the square size once setItemSize has run; before that, the
        // comparison is against 0.
        if (lp.height != mItemSize) {
            view.setLayoutParams(mItemLayoutParams);
        }

        return view;
    }

    class ViewHolde {
        ImageView imageView;
        ImageView indicator;
        View mask;

        ViewHolde(View view) {
            // The holder stores itself as the view's tag so recycled views can find it again in
            // getView.
            imageView = (ImageView) view.findViewById(R.id.bbs_send_preview_image);
            view.setTag(this);

        }

        void bindData(BBSImageBean data) {

            if (data != null) {
                LogUtils.e("选择之后的图片路径：" + imageView.getId());
                File imageFile = new File(data.path);
                // Images load only after a positive cell size is set, since Picasso resizes to
                // mItemSize in both directions before center-cropping.
                if (mItemSize > 0) {
                    LogUtils.e("选择之后的图片路径：" + data.path);
                    Picasso.with(mContext).load(imageFile).placeholder(R.drawable.bbs_2x).resize(mItemSize, mItemSize).centerCrop().into(imageView);
                }
            }
        }

    }

}
