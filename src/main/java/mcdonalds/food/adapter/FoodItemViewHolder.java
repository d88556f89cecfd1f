/*
 * Inflates and binds one product row. The row's height is derived from the screen width, and
 * Picasso loads a product image sized to match. The row shows the title, plus a warning icon when
 * the product contains an allergen the user has enabled. The holder is also the row's touch
 * listener, showing a pressed overlay while a finger is down.
 */
package mcdonalds.food.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import mcdonalds.dataprovider.base.dataprovider.McdonaldsDataProvider;
import mcdonalds.food.R;
import mcdonalds.food.adapteritem.AllergyFilter;
import mcdonalds.model.food.interfaces.IProductRow;
import mcdonalds.model.food.nutrition.NutritionProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodItemViewHolder implements View.OnTouchListener {
    private ImageView mImage;
    private TextView mText;

    private IProductRow mItem;
    private Context mContext;
    private View mView;
    private int mImageViewSize;
    private ImageView mAllergenWarningImage;

    public FoodItemViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        mContext = inflater.getContext();
        mView = inflater.inflate(R.layout.food_item, parent, false);
        mView.setOnTouchListener(this);
        // The adapter finds this holder again through the tag in getView and onClick.
        mView.setTag(this);

        // Find screen width and calculate the image size
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        // Half the screen width minus 5dp; a 1080px-wide screen at density 3 gives 540 - 15 =
        // 525px, used as the row height.
        mImageViewSize = (int) (display.getWidth() / 2 - 5 * mContext.getResources().getDisplayMetrics().density);
        mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mImageViewSize));
        mView.invalidate();

        // Get UI elements
        mText = (TextView)mView.findViewById(R.id.text_title);
        mImage = (ImageView)mView.findViewById(R.id.image);
        mAllergenWarningImage = (ImageView)mView.findViewById(R.id.allergyWarning);
    }

    public View getView() {
        return mView;
    }

    public void resetData() {
        // Stops an in-flight load into this image before the row is rebound.
        Picasso.with(mContext).cancelRequest(mImage);
    }

    public void setData(IProductRow item) {
        mItem = item;

        // Requests a square image of mImageViewSize on both sides to match the row height.
        String imageUrl = ((McdonaldsDataProvider)mContext.getApplicationContext()).getConfigurationDataProvider().getFoodImageUrl(item.getImageId(), mImageViewSize, mImageViewSize);
        Picasso.with(mContext).load(imageUrl).error(R.drawable.missing_list_image).into(mImage);
        mText.setText(mItem.getTitle());
        if(containsAllergens())
            mAllergenWarningImage.setVisibility(View.VISIBLE);
        else
            mAllergenWarningImage.setVisibility(View.GONE);
    }

    /**
     * Only NutritionProduct items are checked; other rows never show the warning. It returns true
     * on the first enabled preference whose title exactly (case-sensitively) equals one of the
     * item's allergens. A preference entry missing "title" or "enabled" throws JSONException,
     * which is printed and that entry is skipped.
     */
    public boolean containsAllergens() {
        if(mItem instanceof NutritionProduct)
        {
            NutritionProduct item = (NutritionProduct)mItem;
            JSONArray preferenceAllergens = AllergyFilter.getAllergens();
            for(int x = 0, j = preferenceAllergens.length(); x < j; x++) {
                try {
                    JSONObject preferenceAllergen = preferenceAllergens.getJSONObject(x);
                    String title =  preferenceAllergen.getString("title");
                    boolean enabled =  preferenceAllergen.getBoolean("enabled");
                    if(enabled) {
                        List<String> allergensInMeal =  item.getAllergiesInMeal();
                        for (String allergen : allergensInMeal) {
                            if (allergen.equals(title)) {
                                return true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public IProductRow getItem() {
        return mItem;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        View imagePressed = view.findViewById(R.id.image_pressed);
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            imagePressed.setVisibility(View.VISIBLE);
        }
        else if(motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            imagePressed.setVisibility(View.GONE);
        }
        // Returning false leaves the event unconsumed, so the adapter's click listener still
        // fires.
        return false;
    }
}
