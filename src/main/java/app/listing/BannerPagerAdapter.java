/*
 * Feeds a ViewPager with one banner page per SpecialArticle in items. Each page is inflated fresh
 * and its image is loaded from the article's URL. When the article has a detail URL, the image
 * opens it through a RouteClickListener of kind 0, which reads this adapter's listener and
 * context. The page view itself is the key object, so instantiateItem, isViewFromObject and
 * destroyItem all work on that same view.
 */
package app.listing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.velnebex.passport.android.model.shopping.SpecialArticle;

import pager.ViewPagerAdapter;

import image.ImageLoader;

public final class BannerPagerAdapter extends ViewPagerAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List items;
    public FavoriteClickListener listener;

    @Override
    public final void destroyItem(ViewPager viewPager, int i, Object obj) {
        viewPager.removeView((View) obj);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object instantiateItem(ViewPager viewPager, int i) {
        // Inflated with attachToRoot false and added to the pager only at the end; a fresh view
        // per call means no listener carries over from another page.
        View inflate = this.inflater.inflate(2131493055, viewPager, false);
        ImageView imageView = (ImageView) inflate.findViewById(2131296763);
        View findViewById = inflate.findViewById(2131296761);
        findViewById.setVisibility(View.VISIBLE);
        String imageUrl = ((SpecialArticle) this.items.get(i)).getImageUrl();
        ImageLoader.loadImage(this.context, imageUrl, (String) null, imageView, (ProgressBar) null, new ImageLoader(imageView, 2, findViewById), true);
        imageView.setContentDescription(((SpecialArticle) this.items.get(i)).getImageName());
        if (!TextUtils.isEmpty(((SpecialArticle) this.items.get(i)).getDetailUrl())) {
            String detailUrl = ((SpecialArticle) this.items.get(i)).getDetailUrl();
            imageView.setOnClickListener(new RouteClickListener(this, 0, detailUrl));
        }
        viewPager.addView(inflate);
        return inflate;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == ((LinearLayout) obj);
    }
}
