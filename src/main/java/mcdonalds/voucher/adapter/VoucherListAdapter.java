/*
 * Feeds a list view with one row per voucher, showing a remote icon, the list title and either a
 * formatted expiry date or the voucher's own validity text. The constructor reads the icon size
 * once from resources, and getView reuses it for every image request. setVouchers swaps the
 * backing items and asks the list to redraw. Rows are recycled through a holder kept in each row's
 * tag, so view lookups happen only when a row is first inflated.
 */
package mcdonalds.voucher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.model.voucherwallet.Voucher;
import mcdonalds.voucher.wallet.R;

public class VoucherListAdapter extends ArrayAdapter<Voucher> {

    /**
     * Caches the three child views of a row so recycled rows skip findViewById; it is stored as
     * the row's tag.
     */
    static class ViewHolder {
        ImageView mIconImage;
        TextView mTitle;
        TextView mValidDate;

    }

    private Context mContext;
    private String mIconImageBaseUrl;
    private int mIconImageWidthHeight;

    public VoucherListAdapter(Context context, List<Voucher> vouchers) {
        super(vouchers);

        mContext = context;

        // calculate list icon image size
        Resources r = mContext.getResources();
        // Pixel edge length, used as both width and height when getView requests icon URLs.
        mIconImageWidthHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                r.getDimension(R.dimen.voucher_wallet_list_icon_size), r.getDisplayMetrics());

        // get base url
        McdonaldsDataProvider dataProvider = (McdonaldsDataProvider) mContext.getApplicationContext();

        mIconImageBaseUrl = dataProvider.getBackendConfiguration().getOfferImagePrefix();
    }

    public void setVouchers(Voucher[] vouchers) {
        if (vouchers != null) {
            // Arrays.asList gives a fixed-size list backed by the array, so later writes to the
            // array's slots show up in the adapter.
            mItems = Arrays.asList(vouchers);
        } else {
            // A null array clears the list rather than leaving the old items on screen.
            mItems = new ArrayList<Voucher>();
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // Only a freshly inflated row gets a new holder; a recycled row already carries one in its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.item_voucher, null);

            holder.mIconImage = (ImageView) convertView.findViewById(R.id.item_icon_image);
            holder.mTitle = (TextView) convertView.findViewById(R.id.item_title);
            holder.mValidDate = (TextView) convertView.findViewById(R.id.item_valid_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Voucher voucher = getItem(position);

        // image
        McdonaldsDataProvider dataProvider =
                (McdonaldsDataProvider)mContext.getApplicationContext();

        // Requests a square image at the size computed in the constructor.
        String imageUrl = dataProvider.getConfigurationDataProvider().getOfferImageUrl(
                                voucher.getProductIconId(), mIconImageWidthHeight, mIconImageWidthHeight);

        // The same drawable stands in while the image loads and when loading fails.
        Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.missing_voucher_list_image).
                error(R.drawable.missing_voucher_list_image).into(holder.mIconImage);

        // title
        holder.mTitle.setText(voucher.getListTitle());

        // valid date
        String pattern = mContext.getString(R.string.voucher_expire_date_formatter);

        // The date path is taken only when the pattern is non-empty and the expiry is present and
        // not "0"; otherwise the validity text is shown. The expiry must be a numeric string,
        // because Long.parseLong throws on anything else.
        if (pattern != null && !pattern.equals("") && voucher.getExpiresOn() != null
                && !"0".equals(voucher.getExpiresOn())) {
            // shift the expiry time back by twelve hours before formatting
            long expiryDate = Long.parseLong(voucher.getExpiresOn()) - (1000 * 60 * 720);
            // The expiry is read as milliseconds since the epoch, and 1000 * 60 * 720 is
            // 43,200,000 ms, so an expiry of 1,000,000,000,000 is formatted as the instant
            // 999,956,800,000.
            Date date = new Date(expiryDate);

            SimpleDateFormat sdf = new SimpleDateFormat(pattern);

            holder.mValidDate.setText(sdf.format(date));
        } else {
            holder.mValidDate.setText(voucher.getValidText());
        }

        return convertView;
    }
}
