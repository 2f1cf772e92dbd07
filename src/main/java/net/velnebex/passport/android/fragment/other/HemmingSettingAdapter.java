/*
 * A list adapter that shows hemming settings, one row each. getCount and getItem read straight
 * from the items list. getView reuses convertView when it can, casts the item to HemmingSetting
 * and fills six text views, formatting the two numeric measurements through the fragment's string
 * resources. The items list must therefore hold only HemmingSetting objects. isEnabled returns
 * false for every position, so rows cannot be selected or clicked.
 */
package net.velnebex.passport.android.fragment.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.HemmingSetting;

/**
 * 裾上げの設定情報表示リストアダプター
 */
public final class HemmingSettingAdapter extends BaseAdapter {
    public final HemmingSettingListFragment fragment;
    /** 裾上げの設定情報リスト */
    public final List items;
    /** VIEWをビルドするクラス */
    public LayoutInflater inflater = null;

    /**
     * コンストラクタ
     *
     * @param fragment    表示元フラグメント
     * @param context     コンテキスト
     * @param items       裾上げの設定情報リスト
     */
    public HemmingSettingAdapter(final HemmingSettingListFragment fragment, final Context context, final List items) {
        super();
        this.fragment = fragment;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with a null root, so the layout_ attributes on the row layout's
            // root are not resolved against the list.
            convertView = this.inflater.inflate(R.layout.list_item_hemming_setting, null);
        }

        // 裾上げの設定情報を取得する
        final HemmingSetting item = (HemmingSetting)this.items.get(position);
        // 品名
        TextView itemName = convertView.findViewById(R.id.itemName);
        itemName.setText(item.getItemName());
        // 寸法半単位
        TextView itemSize = convertView.findViewById(R.id.itemSize);
        itemSize.setText(item.getItemSize());
        // 股下
        TextView inseam = convertView.findViewById(R.id.inseam);
        inseam.setText(item.getInseam());
        // 丈
        TextView length = convertView.findViewById(R.id.length);
        double baseSize = item.getLength();
        // Whole-number check: the int cast truncates, so 72.0 equals 72 and prints "72", while
        // 72.5 does not equal 72 and prints "72.5". Both forms use String.format with the default
        // locale, so the decimal separator follows the device locale.
        if ((int) baseSize == item.getLength()) {
            length.setText(fragment.getString(R.string.hemming_setting_length, String.format("%d", (int) item.getLength())));
        } else {
            length.setText(fragment.getString(R.string.hemming_setting_length, String.format("%.1f", item.getLength())));
        }
        // 股下からの差
        TextView subXY = convertView.findViewById(R.id.subXY);
        double sub = item.getSubXY();
        // Same rule as the length: -3.0 prints "-3". For -2.5, the cast gives -2, which differs
        // from -2.5, so it prints "-2.5".
        if ((int) sub == item.getSubXY()) {
            subXY.setText(fragment.getString(R.string.hemming_setting_hemming, String.format("%d", (int) item.getSubXY())));
        } else {
            subXY.setText(fragment.getString(R.string.hemming_setting_hemming, String.format("%.1f", item.getSubXY())));
        }

        // 裾上げ
        TextView hemmingAbs = convertView.findViewById(R.id.hemmingAbs);
        // hemmingAbs goes straight in as the format argument, without the whole-number check used
        // for the two values above.
        hemmingAbs.setText(fragment.getString(R.string.hemming_setting_length_remainder, item.getHemmingAbs()));

        return convertView;
    }

    @Override
    public boolean isEnabled(final int position) {
        return false;
    }
}
