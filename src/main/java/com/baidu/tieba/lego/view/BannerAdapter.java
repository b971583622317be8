/*
 * Supplies banner pages to a view pager, one image per BannerItem. createHolder delegates to
 * createBannerHolder, which wraps a new full-size TbImageView in a BannerHolder. bindView then
 * starts loading the item's image URL into that holder's image view and returns null.
 */
package com.baidu.tieba.lego.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.adp.BdUniqueId;
import com.baidu.tbadk.core.view.viewpager.BdBaseViewPagerAdapter;
import com.baidu.tbadk.core.view.viewpager.ViewPagerItemAdapter;
import com.baidu.tbadk.core.view.viewpager.bannerflow.BannerItem;
import com.baidu.tbadk.widget.TbImageView;

public class BannerAdapter extends ViewPagerItemAdapter<BannerItem, BannerAdapter.BannerHolder> {
    private Context mContext;

    public BdBaseViewPagerAdapter.ViewHolder createHolder(ViewGroup parent) {
        return createBannerHolder(parent);
    }

    public BannerAdapter(Context context, BdUniqueId adapterGroup) {
        super(context, adapterGroup);
        this.mContext = context;
    }

    @Override
    protected View bindView(ViewGroup parent, BannerHolder holder, BannerItem data) {
        // This relies on the holder's imageView being set, which only happens when the holder was
        // built around a TbImageView, as createBannerHolder does.
        holder.imageView.startLoad(data.getImageUrl(), 17, false);
        return null;
    }

    public BannerHolder createBannerHolder(ViewGroup parent) {
        TbImageView tbImageView = new TbImageView(this.mContext);
        // MATCH_PARENT on both axes makes the image fill the whole pager page.
        tbImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerHolder(tbImageView);
    }

    public class BannerHolder extends BdBaseViewPagerAdapter.ViewHolder {
        public TbImageView imageView;

        public BannerHolder(View view) {
            super(view);
            // For any other kind of view imageView stays null, and bindView would then fail when
            // it starts the load.
            if (view instanceof TbImageView) {
                this.imageView = (TbImageView) view;
                // CENTER_CROP fills the page without distortion and trims whatever overflows.
                this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }
}
