/*
 * Feeds a list of error entries for a solar object, one row per entry. The constructor selects the
 * entries to show: all of them for an admin user, and only pending ones otherwise. getView
 * inflates a heating or solar error row layout and binds date, inverter, text and code, and
 * setErrorTypeImage picks a status icon from the entry's type id. The row layout depends on
 * SolarObjectManager's current object, not on the object given to the constructor.
 */
package de.alrinor.refulog.presentation.components;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.alrinor.refulog.R;
import de.alrinor.refulog.data.Errors;
import de.alrinor.refulog.data.SolarObject;
import de.alrinor.refulog.logic.SolarObjectManager;
import de.alrinor.refulog.logic.UserManager;
import de.alrinor.refulog.utils.Constants;
import de.alrinor.refulog.utils.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * String array adapter for error list.
 */
public class SolarObjErrorAdapter extends Adapter {
    /**
     * ViewHolder pattern
     */
    static class ViewHolder {
        TextView date; // Date of error reported by the inverter
        TextView inverter; // Inverter Name
        TextView text; //Text of an error
        TextView errCode; //Error code of an error
        ImageView errorType;
    }

    /**
     * Error type ids matched in setErrorTypeImage; any other id shows a transparent image.
     */
    private static final int WARNING = 8;
    private static final int ERROR = 4;
    private static final int HINT = 2;

    private ArrayList<Errors> mErrorArrayList;

    public SolarObjErrorAdapter(Context context, SolarObject solarObject) {
        this.mInflater = LayoutInflater.from(context);

        mErrorArrayList = new ArrayList<Errors>();
        ArrayList<Errors> errorArrayList = solarObject.getErrors();

        // Admins get the object's list itself, not a copy. Other users get a new list holding only
        // entries whose pending value is non-zero, so pending values 0, 1 and 3 keep the last two.
        if (UserManager.instance().getUser().isAdmin()) {

            mErrorArrayList = errorArrayList;

        } else {

            boolean pending = false;
            for (Errors error : errorArrayList) {

                pending = error.getPending() == 0 ? false : true;
                if (pending) {

                    mErrorArrayList.add(error);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mErrorArrayList.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed, not the Errors entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the view for one error list item.
     *
     * @param position    index of the view
     * @param convertView view to be reused
     * @param parent      will not be used
     * @return view for a list item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            // Heating rows bind no inverter field, so holder.inverter stays null for them and is
            // checked before use below.
            if (Constants.SolarObjects.isHeatingPlant(SolarObjectManager.instance().getCurrentSolarObject())) {

                convertView = mInflater.inflate(R.layout.screen_heating_errors, null);

            } else {

                convertView = mInflater.inflate(R.layout.screen_solarobjerrors, null);
                holder.inverter = (TextView) convertView.findViewById(R.id.screen_solarobjerrors_inverter_value);
                holder.inverter.setMovementMethod(ScrollingMovementMethod.getInstance());
            }

            holder.date = (TextView) convertView.findViewById(R.id.screen_solarobjerrors_date_value);
            holder.text = (TextView) convertView.findViewById(R.id.screen_solarobjerrors_text_value);
            holder.errCode = (TextView) convertView.findViewById(R.id.screen_solarobjerrors_err_code_value);
            holder.errorType = (ImageView) convertView.findViewById(R.id.screen_solar_obj_errors_type_img);
            holder.text.setMovementMethod(ScrollingMovementMethod.getInstance());
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry returns the row without setting any of its fields.
        Errors error = mErrorArrayList.get(position);
        if (error == null) {

            return convertView;
        }

        // The stored date is in seconds. It is widened to long before multiplying by 1000, so a
        // value like 1,500,000,000 does not overflow int. It is shown as a short date and time in
        // UTC.
        String dateStr = Utils.getLocalizedStringFromDate(new Date((long) error.getDate() * 1000), DateFormat.SHORT, DateFormat.SHORT, TimeZone.getTimeZone("UTC"));
        int errorTypeId = error.getErrorTypeId();
        holder.date.setText(dateStr);

        if (holder.inverter != null) {

            holder.inverter.setText(error.getInverter());
        }

        holder.text.setText(error.getText());
        holder.errCode.setText(error.getErrorCode());

        setErrorTypeImage(holder, errorTypeId);

        return convertView;
    }

    /**
     * Every branch sets an image, including the transparent default, so a recycled row never keeps
     * the previous entry's icon.
     */
    private void setErrorTypeImage(ViewHolder holder, int errorTypeId) {

        switch (errorTypeId) {

            case HINT:
                holder.errorType.setImageResource(R.drawable.status_hint);
                break;

            case WARNING:
                holder.errorType.setImageResource(R.drawable.status_warning);
                break;

            case ERROR:
                holder.errorType.setImageResource(R.drawable.status_error);
                break;

            default:
                holder.errorType.setImageResource(android.R.color.transparent);
                break;
        }
    }
}
