/*
 * Lists a restaurant's opening hours one row per entry, with the first row always showing today.
 * The array comes in through the fragment arguments from newInstance and is read in
 * onActivityCreated before the adapter is set. The adapter uses those arguments on every bind.
 * Each row's weekday and array index are found by rotating forward from today's
 * Calendar.DAY_OF_WEEK. The array is indexed from Sunday: index 0 is Calendar.SUNDAY, which is 1,
 * minus one.
 */
package mcdonalds.restaurants.detail;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

import mcdonalds.core.view.FontableTextView;
import mcdonalds.restaurants.R;

class OpenHoursFragment extends ListFragment {

    private static final String OPEN_HOURS_ARGS = "OPEN_HOURS_ARGS";
    private String[] mOpenHours;

    public static OpenHoursFragment newInstance(String[] openHours) {
        OpenHoursFragment openHoursFragment = new OpenHoursFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(OPEN_HOURS_ARGS, openHours);
        openHoursFragment.setArguments(bundle);
        return openHoursFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's own root layout parameters are not applied
        // against the container.
        View v = inflater.inflate(R.layout.fragment_open_hours, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter reads mOpenHours on every call, so this must be assigned before
        // setListAdapter.
        mOpenHours = getArguments().getStringArray(OPEN_HOURS_ARGS);
        setListAdapter(new OpenHoursAdapter());
    }

    /**
     * Caches the two text views of a row so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView day;
        TextView openHours;
    }

    private class OpenHoursAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOpenHours.length;
        }

        @Override
        public Object getItem(int position) {
            String item = mOpenHours[position];
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means a new row must be inflated and tagged. A recycled row already
            // carries its holder in its tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.open_hours_layout, null);
                holder.day = (FontableTextView) view.findViewById(R.id.open_hours_day);
                holder.openHours = (FontableTextView) view.findViewById(R.id.restaurant_open_hours);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            // Uses the default calendar, so today follows the device's time zone.
            int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            // Day shown at this position, starting with today
            int itemDay = ((todayDay - 1 + position) % 7) + 1;

            holder.day.setText(getDayText(itemDay));
            // Passes the position, not itemDay. getOpenHoursByDay repeats the same rotation
            // itself.
            holder.openHours.setText(getOpenHoursByDay(position));
            return view;
        }

        /**
         * Entries 0..6 can be read, so the array needs at least seven entries even though getCount
         * uses its length.
         */
        private String getOpenHoursByDay(int position) {
            String todayHours;
            int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            if (position == 0) {
                // At position 0 the general formula gives todayDay back, so both branches read the
                // same index.
                todayHours = mOpenHours[todayDay - 1];
            }
            else {
                int itemDay = ((todayDay - 1 + position) % 7) + 1;
                todayHours = mOpenHours[itemDay - 1];
            }
            String closed_hours = "closed,0";
            String always_open_hours = "always,1";
            // "always,1" maps to the all-day text and "closed,0" maps to the closed text. Any
            // other entry has its commas turned into dashes, so "07:00,23:00" shows as
            // "07:00-23:00".
            return todayHours.equals(always_open_hours) ?
                    getResources().getString(R.string.restaurant_detail_all_day) :
                    todayHours.equals(closed_hours) ?
                            getResources().getString(R.string.restaurant_detail_closed) :
                            todayHours.replace(",", "-");
        }

        private String getDayText(int itemDay) {
            String dayText = null;
            switch (itemDay) {
                case Calendar.SUNDAY:
                    dayText = getResources().getString(R.string.restaurant_detail_day_sunday);
                    break;
                case Calendar.MONDAY:
                    dayText = getResources().getString(R.string.restaurant_detail_day_monday);
                    break;
                case Calendar.TUESDAY:
                    dayText = getResources().getString(R.string.restaurant_detail_day_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    dayText = getResources().getString(R.string.restaurant_detail_day_wednesday);
                    break;
                case Calendar.THURSDAY:
                    dayText = getResources().getString(R.string.restaurant_detail_day_thursday);
                    break;
                case Calendar.FRIDAY:
                    dayText = getResources().getString(R.string.restaurant_detail_day_friday);
                    break;
                case Calendar.SATURDAY:
                    dayText = getResources().getString(R.string.restaurant_detail_day_saturday);
                    break;
            }

            return dayText;
        }
    }
}
